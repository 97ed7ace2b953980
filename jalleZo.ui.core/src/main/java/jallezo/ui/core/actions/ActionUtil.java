/*
 * Static helpers that install navigation actions as global handlers on a view's action bars. Each
 * helper takes an action from its class's getInstance, calls init with the view only when the view
 * implements the matching navigation interface, then binds it under a fixed handler id on the view
 * site's action bars and returns it. Next and previous are switched off when registered; the
 * document-level actions keep whatever enabled state they already had.
 */
package jallezo.ui.core.actions;

import jallezo.ui.core.actions.navigateable.NextAction;
import jallezo.ui.core.actions.navigateable.NextDocumentAction;
import jallezo.ui.core.actions.navigateable.PreviousAction;
import jallezo.ui.core.actions.navigateable.PreviousDocumentAction;
import jallezo.ui.core.views.DocumentNavigateable;
import jallezo.ui.core.views.InDocumentNavigateable;

import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewPart;

public class ActionUtil
{
	public static void registerGlobalPrintAction(final IViewPart viewPart)
	{
	}

	public static NextAction registerNextAction(final IViewPart viewPart)
	{
		// The action comes from getInstance, not a constructor; init runs only for views that
		// support in-document navigation, but the handler is installed either way.
		NextAction action = NextAction.getInstance();
		if (viewPart instanceof InDocumentNavigateable)
			action.init(viewPart);

		IActionBars actionBars = viewPart.getViewSite().getActionBars();

		// Registered disabled for every view type, so the action stays greyed out until something
		// else enables it.
		action.setEnabled(false);
		actionBars.setGlobalActionHandler("next", action);

		return action;
	}

	public static PreviousAction registerPreviousAction(final IViewPart viewPart)
	{
		PreviousAction action = PreviousAction.getInstance();
		if (viewPart instanceof InDocumentNavigateable)
			action.init(viewPart);

		IActionBars actionBars = viewPart.getViewSite().getActionBars();

		action.setEnabled(false);
		actionBars.setGlobalActionHandler("previous", action);

		return action;
	}

	public static NextDocumentAction registerNextDocumentAction(final IViewPart viewPart)
	{
		// Uses DocumentNavigateable rather than InDocumentNavigateable, so a view may support one
		// kind of navigation and not the other.
		NextDocumentAction action = NextDocumentAction.getInstance();
		if (viewPart instanceof DocumentNavigateable)
			action.init(viewPart);

		IActionBars actionBars = viewPart.getViewSite().getActionBars();

		// Unlike next and previous, no setEnabled(false) happens here, so the action's current
		// enablement carries over.
		actionBars.setGlobalActionHandler("jalleZo.ui.action.navigation.nextDocument", action);

		return action;
	}

	public static PreviousDocumentAction registerPreviousDocumentAction(final IViewPart viewPart)
	{
		PreviousDocumentAction action = PreviousDocumentAction.getInstance();
		if (viewPart instanceof DocumentNavigateable)
			action.init(viewPart);

		IActionBars actionBars = viewPart.getViewSite().getActionBars();

		actionBars.setGlobalActionHandler("jalleZo.ui.action.navigation.previousDocument", action);

		return action;
	}
}
