package jallezo.ui.core.views;

/**
 * Interface to use for navigation inside a document.
 * 
 */
public interface InDocumentNavigateable {
	/**
	 * Scrolls to the next hit.
	 */
	public void next();

	/**
	 * Scrolls to the previous hit.
	 */
	public void previous();

	/**
	 * Returns true if there is a following hit.
	 */
	public boolean isNextPossible();

	/**
	 * Returns true if there is a previous hit.
	 */
	public boolean isPreviousPossible();
}
