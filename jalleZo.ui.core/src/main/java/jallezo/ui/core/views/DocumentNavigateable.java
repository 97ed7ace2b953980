/*
 * Declares stepping to the next or previous document and checking whether either step is possible.
 */
package jallezo.ui.core.views;

public interface DocumentNavigateable {

	public void nextDocument();

	public void previousDocument();

	public boolean hasNextDocument();

	public boolean hasPreviousDocument();

}
