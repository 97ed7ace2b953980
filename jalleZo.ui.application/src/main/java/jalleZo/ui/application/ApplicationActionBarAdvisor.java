/*
 * Builds the menu bar and one flat tool bar from fixed arrays of action factories, where a null
 * entry stands for a separator. makeActions only stores the window. The actions are made later in
 * fillMenuBar and fillCoolBar through create, which builds each one for that window and registers
 * it with the advisor. The window must therefore be stored before any fill method runs.
 */
package jalleZo.ui.application;

import jallezo.ui.core.actions.ExportAction;
import jallezo.ui.core.actions.JalleZoActionFactory;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * The menus and the tool bar, made of the actions of {@link JalleZoActionFactory}.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	/**
	 * Array order is menu order; the three nulls become separators, giving four groups of two
	 * actions.
	 */
	private static final ActionFactory[] NAVIGATE_MENU = { JalleZoActionFactory.MENU_HISTORY_BACK,
			JalleZoActionFactory.MENU_HISTORY_FORWARD, null, JalleZoActionFactory.MENU_PREVIOUS_DOCUMENT,
			JalleZoActionFactory.MENU_NEXT_DOCUMENT, null, JalleZoActionFactory.MENU_PREVIOUS_IN_DOCUMENT,
			JalleZoActionFactory.MENU_NEXT_IN_DOCUMENT, null, JalleZoActionFactory.MENU_SEARCHHISTORY_BACK,
			JalleZoActionFactory.MENU_SEARCHHISTORY_FORWARD };

	/**
	 * Six entries, a separator, then the update and licence actions.
	 */
	private static final ActionFactory[] HELP_MENU = { JalleZoActionFactory.HOEPLI_EDITORE_LINK,
			JalleZoActionFactory.LIBERIA_LINK, JalleZoActionFactory.DIZIONARI_ONLINE_LINK,
			JalleZoActionFactory.ELEXICO_LINK, JalleZoActionFactory.PRIVACY_LINK, JalleZoActionFactory.LICENSE_LINK,
			null, JalleZoActionFactory.UPDATE, JalleZoActionFactory.LICENSE };

	/**
	 * The same grouping as the navigate menu with the tool-bar variants, plus a fifth group of two
	 * after the last null.
	 */
	private static final ActionFactory[] TOOL_BAR = { JalleZoActionFactory.TOOLBAR_HISTORY_BACK,
			JalleZoActionFactory.TOOLBAR_HISTORY_FORWARD, null, JalleZoActionFactory.TOOLBAR_PREVIOUS_DOCUMENT,
			JalleZoActionFactory.TOOLBAR_NEXT_DOCUMENT, null, JalleZoActionFactory.TOOLBAR_PREVIOUS_IN_DOCUMENT,
			JalleZoActionFactory.TOOLBAR_NEXT_IN_DOCUMENT, null, JalleZoActionFactory.TOOLBAR_SEARCHHISTORY_BACK,
			JalleZoActionFactory.TOOLBAR_SEARCHHISTORY_FORWARD, null, JalleZoActionFactory.TOOLBAR_EXTERNAL_ENTRIES,
			JalleZoActionFactory.TOOLBAR_EXTERNAL_LINK };

	/**
	 * Null until makeActions runs; create passes it to every factory.
	 */
	private IWorkbenchWindow window;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	@Override
	protected void makeActions(IWorkbenchWindow window) {
		this.window = window;
	}

	@Override
	protected void fillMenuBar(IMenuManager menuBar) {
		MenuManager file = new MenuManager("&File", IWorkbenchActionConstants.M_FILE); //$NON-NLS-1$
		// The export action is built directly rather than from a factory, but it is still
		// registered with the advisor.
		file.add(register(new ExportAction(window)));
		file.add(new Separator());
		file.add(create(ActionFactory.QUIT));
		MenuManager edit = new MenuManager("&Modifica", IWorkbenchActionConstants.M_EDIT); //$NON-NLS-1$
		edit.add(create(ActionFactory.COPY));
		menuBar.add(file);
		menuBar.add(edit);
		menuBar.add(fill(new MenuManager("&Naviga", IWorkbenchActionConstants.M_NAVIGATE), NAVIGATE_MENU)); //$NON-NLS-1$
		// The standard additions marker sits between navigate and help, where other contributions
		// may add menus.
		menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		menuBar.add(fill(new MenuManager("&Aiuto", IWorkbenchActionConstants.M_HELP), HELP_MENU)); //$NON-NLS-1$
	}

	@Override
	protected void fillCoolBar(ICoolBarManager coolBar) {
		coolBar.add(fill(new ToolBarManager(SWT.FLAT), TOOL_BAR));
	}

	/**
	 * Generic in the manager type, so the filled manager can go straight to the menu bar or the
	 * cool bar; each null adds a separator and each factory adds one created action.
	 */
	private <M extends IContributionManager> M fill(M manager, ActionFactory[] factories) {
		for (ActionFactory factory : factories) {
			if (factory == null) {
				manager.add(new Separator());
			} else {
				manager.add(create(factory));
			}
		}
		return manager;
	}

	private IAction create(ActionFactory factory) {
		IAction action = register(factory.create(window));
		// This is an identity check, so only the action of that one factory is re-enabled.
		if (factory == JalleZoActionFactory.UPDATE) {
			// the update is created disabled; it can be run whenever the window is open
			action.setEnabled(true);
		}
		return action;
	}

	/**
	 * The inherited register returns nothing; this overload hands the action back so calls can be
	 * chained.
	 */
	private IAction register(ActionFactory.IWorkbenchAction action) {
		super.register(action);
		return action;
	}
}
