package jallezo.ui.core.actions;

import org.eclipse.ui.IActionBars;

/**
 * Routes the global text actions (copy and the others) to the text widgets
 * it is given, and otherwise to the actions set on it: the workbench's
 * {@link org.eclipse.ui.actions.TextActionHandler} does that work.
 */
public class TextActionHandler extends org.eclipse.ui.actions.TextActionHandler {

	/**
	 * The given action bars receive the global handlers the superclass sets up.
	 */
	public TextActionHandler(IActionBars actionBars) {
		super(actionBars);
	}
}
