/*
 * Declares a callback with no arguments for reacting to a change of results.
 */
package jallezo.ui.core.views;

public interface IResultListener {
	
	public void onResultChange();
	
}
