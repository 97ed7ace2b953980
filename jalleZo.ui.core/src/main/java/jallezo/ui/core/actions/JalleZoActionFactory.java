/*
 * Defines the plug-in's workbench actions as public static ActionFactory constants, each an
 * anonymous subclass whose create method builds a new action for the window it is given. Most
 * constants wrap a delegate action in an ActionWrapper. Each of these sets a label and tooltip
 * from Messages, an image from the host plug-in's ImageRegistry, and a starting enabled state. The
 * document and in-document navigation constants instead build RetargetActions. These register with
 * the window's part service and forward to whatever handler the active part supplies. Menu and
 * toolbar constants come in pairs that differ in image size (small versus large) and, for some
 * pairs, in id.
 */
package jallezo.ui.core.actions;

import jallezo.ui.core.activator.Activator;
import jallezo.ui.core.search.BackActionDelegate;
import jallezo.ui.core.search.ForwardActionDelegate;
import jallezo.ui.core.views.Messages;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.RetargetAction;

/**
 * Abstract holder for the constants. None of the constants is itself a JalleZoActionFactory: each
 * is an anonymous subclass of ActionFactory. So the type is used mainly through its static fields,
 * and its constructor matters only to a concrete subclass.
 */
public abstract class JalleZoActionFactory extends ActionFactory {

	/**
	 * Passes the id straight to ActionFactory, whose getId returns it unchanged.
	 */
	public JalleZoActionFactory(String id) {
		super(id);
	}

	/**
	 * Toolbar-only action around an ExternalEntriesAction. It uses the large image, sets no
	 * disabled image, and is enabled from the start.
	 */
	public static final ActionFactory TOOLBAR_EXTERNAL_ENTRIES = new ActionFactory(
			"toolbarExternalEntries") {

		public IWorkbenchAction create(IWorkbenchWindow window) {
			// Precondition shared by every create in this class: a null window is rejected before
			// Messages or the image registry are read, so no half-built action is returned.
			if (window == null) {
				throw new IllegalArgumentException();
			}
			// ImageRegistry.getDescriptor returns null for a key that was never put into the
			// registry. A mistyped or unregistered key therefore yields an action with no image,
			// not an exception.
			ImageRegistry registry = Activator.getHostPlugIn()
					.getImageRegistry();
			// ActionWrapper receives the window, the delegate, the label and the enabled image.
			// The id is not among its arguments, which is why it is set separately below. The
			// delegate's constructor argument is passed exactly as written.
			IWorkbenchAction action = new ActionWrapper(window,
					new ExternalEntriesAction("ExtList00000"),
					Messages.getString("JalleZoActionFactory.external.label"),
					registry.getDescriptor(
							"actions.external.large.enabled"));
			// Copies this factory's id ("toolbarExternalEntries") onto the wrapper, so the action
			// and its factory share one id for lookup and registration.
			action.setId(getId());
			action.setToolTipText(Messages
					.getString("JalleZoActionFactory.external.tooltip"));
			// Enabled at creation. With no disabled image set, nothing here covers how the action
			// would look if it were later disabled.
			action.setEnabled(true);
			return action;
		}
	};

	/**
	 * Large-image toolbar action that opens an external link. The link target itself is read from
	 * Messages, so the address can change through the message bundle without touching this code.
	 */
	public static final ActionFactory TOOLBAR_EXTERNAL_LINK = new ActionFactory(
			"toolbarExternalLink") {

		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null) {
				throw new IllegalArgumentException();
			}
			ImageRegistry registry = Activator.getHostPlugIn()
					.getImageRegistry();
			// The link string is resolved once, when create runs, and handed to the
			// ExternalLinkAction. Later bundle changes do not reach an action that already exists.
			IWorkbenchAction action = new ActionWrapper(
					window,
					new ExternalLinkAction(
							Messages.getString("JalleZoActionFactory.externalLink.link")),
					Messages.getString("JalleZoActionFactory.externalLink.label"),
					registry.getDescriptor("actions.externalLink.large.enabled"));
			action.setId(getId());
			action.setToolTipText(Messages
					.getString("JalleZoActionFactory.externalLink.tooltip"));
			action.setEnabled(true);
			return action;
		}
	};

	/**
	 * Menu variant of history back, using small images. Its id "historyBack" differs from the
	 * toolbar constant's "toolbarHistoryBack", so both can be registered in the same window
	 * without clashing.
	 */
	public static final ActionFactory MENU_HISTORY_BACK = new ActionFactory(
			"historyBack") {

		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null) {
				throw new IllegalArgumentException();
			}
			ImageRegistry registry = Activator.getHostPlugIn()
					.getImageRegistry();
			// Each call builds its own HistoryBackAction. The menu and toolbar entries therefore
			// hold separate delegate instances rather than sharing one.
			IWorkbenchAction action = new ActionWrapper(
					window,
					new HistoryBackAction(),
					Messages.getString("JalleZoActionFactory.detailhistory.back.label"),
					registry.getDescriptor("actions.navigation.historyback.small.enabled"));
			action.setId(getId());
			// A disabled image is needed here because the action is created disabled just below,
			// so that is the image shown first.
			action.setDisabledImageDescriptor(registry.getDescriptor("actions.navigation.historyback.small.disabled"));
			action.setToolTipText(Messages
					.getString("JalleZoActionFactory.detailhistory.back.tooltip"));
			// Created disabled. It shows the disabled image until setEnabled(true) is called on
			// the returned action.
			action.setEnabled(false);
			return action;
		}
	};

	/**
	 * Toolbar twin of MENU_HISTORY_BACK. It keeps the same label, tooltip and delegate type but
	 * uses the large enabled and disabled images and its own id.
	 */
	public static final ActionFactory TOOLBAR_HISTORY_BACK = new ActionFactory(
			"toolbarHistoryBack") {

		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null) {
				throw new IllegalArgumentException();
			}
			ImageRegistry registry = Activator.getHostPlugIn()
					.getImageRegistry();
			IWorkbenchAction action = new ActionWrapper(
					window,
					new HistoryBackAction(),
					Messages.getString("JalleZoActionFactory.detailhistory.back.label"),
					registry.getDescriptor("actions.navigation.historyback.large.enabled"));
			action.setId(getId());
			action.setDisabledImageDescriptor(registry.getDescriptor("actions.navigation.historyback.large.disabled"));
			action.setToolTipText(Messages
					.getString("JalleZoActionFactory.detailhistory.back.tooltip"));
			action.setEnabled(false);
			return action;
		}
	};

	/**
	 * Menu variant of history forward with small images. Its structure mirrors MENU_HISTORY_BACK,
	 * with a HistoryForwardAction delegate and forward message keys.
	 */
	public static final ActionFactory MENU_HISTORY_FORWARD = new ActionFactory(
			"historyForward") {

		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null) {
				throw new IllegalArgumentException();
			}
			ImageRegistry registry = Activator.getHostPlugIn()
					.getImageRegistry();
			IWorkbenchAction action = new ActionWrapper(
					window,
					new HistoryForwardAction(),
					Messages.getString("JalleZoActionFactory.detailhistory.forward.label"),
					registry.getDescriptor("actions.navigation.historyforward.small.enabled"));
			action.setId(getId());
			action.setDisabledImageDescriptor(registry.getDescriptor("actions.navigation.historyforward.small.disabled"));
			action.setToolTipText(Messages
					.getString("JalleZoActionFactory.detailhistory.forward.tooltip"));
			// Starts disabled like the back action. Both ends of the history begin greyed out
			// until the returned actions are enabled.
			action.setEnabled(false);
			return action;
		}
	};

	/**
	 * Toolbar twin of MENU_HISTORY_FORWARD using the large images and the id
	 * "toolbarHistoryForward".
	 */
	public static final ActionFactory TOOLBAR_HISTORY_FORWARD = new ActionFactory(
			"toolbarHistoryForward") {

		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null) {
				throw new IllegalArgumentException();
			}
			ImageRegistry registry = Activator.getHostPlugIn()
					.getImageRegistry();
			IWorkbenchAction action = new ActionWrapper(
					window,
					new HistoryForwardAction(),
					Messages.getString("JalleZoActionFactory.detailhistory.forward.label"),
					registry.getDescriptor("actions.navigation.historyforward.large.enabled"));
			action.setId(getId());
			action.setDisabledImageDescriptor(registry.getDescriptor("actions.navigation.historyforward.large.disabled"));
			action.setToolTipText(Messages
					.getString("JalleZoActionFactory.detailhistory.forward.tooltip"));
			action.setEnabled(false);
			return action;
		}
	};

	/**
	 * Menu entry for moving to the next document. It uses the same id as TOOLBAR_NEXT_DOCUMENT, so
	 * both retarget to one global action handler id.
	 */
	public static final ActionFactory MENU_NEXT_DOCUMENT = new ActionFactory(
			"jalleZo.ui.action.navigation.nextDocument") {

		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null) {
				throw new IllegalArgumentException();
			}
			// A RetargetAction has no run logic of its own. It runs the handler that the active
			// part registered under this id in its action bars, and is disabled while the active
			// part supplies none.
			RetargetAction action = new RetargetAction(
					getId(),
					Messages.getString("JalleZoActionFactory.documentnavigation.next.label"));
			action.setToolTipText(Messages
					.getString("JalleZoActionFactory.documentnavigation.next.tooltip"));
			ImageRegistry reg = Activator.getHostPlugIn().getImageRegistry();
			// Unlike the wrapped actions, the images are set on the action after construction,
			// because the RetargetAction constructor takes only the id and label.
			action.setImageDescriptor(reg
					.getDescriptor("actions.navigation.nextdocument.small.enabled"));
			action.setDisabledImageDescriptor(reg
					.getDescriptor("actions.navigation.nextdocument.small.disabled"));
			// Registering as a part listener is what lets the action track part activation. For
			// example, when a part that set a global handler for
			// "jalleZo.ui.action.navigation.nextDocument" becomes active, the action enables and
			// delegates to it. When a part without such a handler activates, the action disables.
			window.getPartService().addPartListener(action);
			return action;
		}
	};

	/**
	 * Toolbar twin of MENU_NEXT_DOCUMENT, with the identical id and large images. Both instances
	 * follow the same handler of the active part.
	 */
	public static final ActionFactory TOOLBAR_NEXT_DOCUMENT = new ActionFactory(
			"jalleZo.ui.action.navigation.nextDocument") {

		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null) {
				throw new IllegalArgumentException();
			}
			RetargetAction action = new RetargetAction(
					getId(),
					Messages.getString("JalleZoActionFactory.documentnavigation.next.label"));
			action.setToolTipText(Messages
					.getString("JalleZoActionFactory.documentnavigation.next.tooltip"));
			ImageRegistry reg = Activator.getHostPlugIn().getImageRegistry();
			action.setImageDescriptor(reg
					.getDescriptor("actions.navigation.nextdocument.large.enabled"));
			action.setDisabledImageDescriptor(reg
					.getDescriptor("actions.navigation.nextdocument.large.disabled"));
			// The toolbar instance registers its own part listener, so it tracks the active part
			// independently of the menu instance.
			window.getPartService().addPartListener(action);
			return action;
		}
	};

	/**
	 * Menu entry for moving to the previous document, with small images. It is built like
	 * MENU_NEXT_DOCUMENT but with previous-document message and image keys.
	 */
	public static final ActionFactory MENU_PREVIOUS_DOCUMENT = new ActionFactory(
			"jalleZo.ui.action.navigation.previousDocument") {

		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null) {
				throw new IllegalArgumentException();
			}
			RetargetAction action = new RetargetAction(
					getId(),
					Messages.getString("JalleZoActionFactory.documentnavigation.previous.label"));
			action.setToolTipText(Messages
					.getString("JalleZoActionFactory.documentnavigation.previous.tooltip"));
			ImageRegistry reg = Activator.getHostPlugIn().getImageRegistry();
			action.setImageDescriptor(reg
					.getDescriptor("actions.navigation.previousdocument.small.enabled"));
			action.setDisabledImageDescriptor(reg
					.getDescriptor("actions.navigation.previousdocument.small.disabled"));
			window.getPartService().addPartListener(action);
			return action;
		}
	};

	/**
	 * Toolbar twin of MENU_PREVIOUS_DOCUMENT with the same id and large images.
	 */
	public static final ActionFactory TOOLBAR_PREVIOUS_DOCUMENT = new ActionFactory(
			"jalleZo.ui.action.navigation.previousDocument") {

		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null) {
				throw new IllegalArgumentException();
			}
			RetargetAction action = new RetargetAction(
					getId(),
					Messages.getString("JalleZoActionFactory.documentnavigation.previous.label"));
			action.setToolTipText(Messages
					.getString("JalleZoActionFactory.documentnavigation.previous.tooltip"));
			ImageRegistry reg = Activator.getHostPlugIn().getImageRegistry();
			action.setImageDescriptor(reg
					.getDescriptor("actions.navigation.previousdocument.large.enabled"));
			action.setDisabledImageDescriptor(reg
					.getDescriptor("actions.navigation.previousdocument.large.disabled"));
			window.getPartService().addPartListener(action);
			return action;
		}
	};

	/**
	 * Menu entry for moving to the next position inside the current document. Its short id "next"
	 * is shared with the toolbar constant and must match the id under which parts register their
	 * handler.
	 */
	public static final ActionFactory MENU_NEXT_IN_DOCUMENT = new ActionFactory(
			"next") {

		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null) {
				throw new IllegalArgumentException();
			}
			RetargetAction action = new RetargetAction(getId(),
					Messages.getString("JalleZoActionFactory.indocumentnavigation.next.label"));
			action.setToolTipText(Messages
					.getString("JalleZoActionFactory.indocumentnavigation.next.tooltip"));
			ImageRegistry reg = Activator.getHostPlugIn().getImageRegistry();
			action.setImageDescriptor(reg
					.getDescriptor("actions.navigation.nextindocument.small.enabled"));
			action.setDisabledImageDescriptor(reg
					.getDescriptor("actions.navigation.nextindocument.small.disabled"));
			// As with the document navigation actions, without this listener the action would
			// never pick up the active part's handler for "next".
			window.getPartService().addPartListener(action);
			return action;
		}
	};

	/**
	 * Toolbar twin of MENU_NEXT_IN_DOCUMENT with id "next" and the large images.
	 */
	public static final ActionFactory TOOLBAR_NEXT_IN_DOCUMENT = new ActionFactory(
			"next") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null) {
				throw new IllegalArgumentException();
			}
			RetargetAction action = new RetargetAction(getId(),
					Messages.getString("JalleZoActionFactory.indocumentnavigation.next.label"));
			action.setToolTipText(Messages
					.getString("JalleZoActionFactory.indocumentnavigation.next.tooltip"));
			ImageRegistry reg = Activator.getHostPlugIn().getImageRegistry();
			action.setImageDescriptor(reg
					.getDescriptor("actions.navigation.nextindocument.large.enabled"));
			action.setDisabledImageDescriptor(reg
					.getDescriptor("actions.navigation.nextindocument.large.disabled"));
			window.getPartService().addPartListener(action);
			return action;
		}
	};

	/**
	 * Menu entry for moving to the previous position inside the document. Its id "previous" is
	 * shared with the toolbar twin.
	 */
	public static final ActionFactory MENU_PREVIOUS_IN_DOCUMENT = new ActionFactory(
			"previous") {

		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null) {
				throw new IllegalArgumentException();
			}
			RetargetAction action = new RetargetAction(
					getId(),
					Messages.getString("JalleZoActionFactory.indocumentnavigation.previous.label"));
			action.setToolTipText(Messages
					.getString("JalleZoActionFactory.indocumentnavigation.previous.tooltip"));
			ImageRegistry reg = Activator.getHostPlugIn().getImageRegistry();
			action.setImageDescriptor(reg
					.getDescriptor("actions.navigation.previousindocument.small.enabled"));
			action.setDisabledImageDescriptor(reg
					.getDescriptor("actions.navigation.previousindocument.small.disabled"));
			// Listener registration again ties enablement and running to the handler the active
			// part provides for "previous".
			window.getPartService().addPartListener(action);
			return action;
		}
	};

	/**
	 * Toolbar twin of MENU_PREVIOUS_IN_DOCUMENT with the large images.
	 */
	public static final ActionFactory TOOLBAR_PREVIOUS_IN_DOCUMENT = new ActionFactory(
			"previous") {
		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null) {
				throw new IllegalArgumentException();
			}
			RetargetAction action = new RetargetAction(
					getId(),
					Messages.getString("JalleZoActionFactory.indocumentnavigation.previous.label"));
			action.setToolTipText(Messages
					.getString("JalleZoActionFactory.indocumentnavigation.previous.tooltip"));
			ImageRegistry reg = Activator.getHostPlugIn().getImageRegistry();
			action.setImageDescriptor(reg
					.getDescriptor("actions.navigation.previousindocument.large.enabled"));
			action.setDisabledImageDescriptor(reg
					.getDescriptor("actions.navigation.previousindocument.large.disabled"));
			window.getPartService().addPartListener(action);
			return action;
		}
	};

	/**
	 * Menu action for going back in the search history. It wraps a BackActionDelegate from the
	 * search package, and its id "searchhistoryBack" differs from the toolbar id
	 * "toolbarSearchHistoryBack".
	 */
	public static final ActionFactory MENU_SEARCHHISTORY_BACK = new ActionFactory(
			"searchhistoryBack") {

		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null) {
				throw new IllegalArgumentException();
			}
			ImageRegistry registry = Activator.getHostPlugIn()
					.getImageRegistry();
			IWorkbenchAction action = new ActionWrapper(
					window,
					new BackActionDelegate(),
					Messages.getString("JalleZoActionFactory.searchhistory.back.label"),
					registry.getDescriptor("actions.navigation.searchhistoryback.small.enabled"));
			action.setId(getId());
			action.setDisabledImageDescriptor(registry.getDescriptor("actions.navigation.searchhistoryback.small.disabled"));
			action.setToolTipText(Messages
					.getString("JalleZoActionFactory.searchhistory.back.tooltip"));
			// Created disabled, showing the small disabled image until the returned action is
			// enabled.
			action.setEnabled(false);
			return action;
		}
	};

	/**
	 * Toolbar twin of MENU_SEARCHHISTORY_BACK using the large images.
	 */
	public static final ActionFactory TOOLBAR_SEARCHHISTORY_BACK = new ActionFactory(
			"toolbarSearchHistoryBack") {

		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null) {
				throw new IllegalArgumentException();
			}
			ImageRegistry registry = Activator.getHostPlugIn()
					.getImageRegistry();
			IWorkbenchAction action = new ActionWrapper(
					window,
					new BackActionDelegate(),
					Messages.getString("JalleZoActionFactory.searchhistory.back.label"),
					registry.getDescriptor("actions.navigation.searchhistoryback.large.enabled"));
			action.setId(getId());
			action.setDisabledImageDescriptor(registry.getDescriptor("actions.navigation.searchhistoryback.large.disabled"));
			action.setToolTipText(Messages
					.getString("JalleZoActionFactory.searchhistory.back.tooltip"));
			action.setEnabled(false);
			return action;
		}
	};

	/**
	 * Menu action for going forward in the search history, built like the back action around a
	 * ForwardActionDelegate.
	 */
	public static final ActionFactory MENU_SEARCHHISTORY_FORWARD = new ActionFactory(
			"searchhistoryForward") {

		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null) {
				throw new IllegalArgumentException();
			}
			ImageRegistry registry = Activator.getHostPlugIn()
					.getImageRegistry();
			IWorkbenchAction action = new ActionWrapper(
					window,
					new ForwardActionDelegate(),
					Messages.getString("JalleZoActionFactory.searchhistory.forward.label"),
					registry.getDescriptor("actions.navigation.searchhistoryforward.small.enabled"));
			action.setId(getId());
			action.setDisabledImageDescriptor(registry.getDescriptor("actions.navigation.searchhistoryforward.small.disabled"));
			action.setToolTipText(Messages
					.getString("JalleZoActionFactory.searchhistory.forward.tooltip"));
			// Also starts disabled, so both search-history directions begin greyed out.
			action.setEnabled(false);
			return action;
		}
	};

	/**
	 * Toolbar twin of MENU_SEARCHHISTORY_FORWARD with the large images and its own id.
	 */
	public static final ActionFactory TOOLBAR_SEARCHHISTORY_FORWARD = new ActionFactory(
			"toolbarSearchHistoryForward") {

		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null) {
				throw new IllegalArgumentException();
			}
			ImageRegistry registry = Activator.getHostPlugIn()
					.getImageRegistry();
			IWorkbenchAction action = new ActionWrapper(
					window,
					new ForwardActionDelegate(),
					Messages.getString("JalleZoActionFactory.searchhistory.forward.label"),
					registry.getDescriptor("actions.navigation.searchhistoryforward.large.enabled"));
			action.setId(getId());
			action.setDisabledImageDescriptor(registry.getDescriptor("actions.navigation.searchhistoryforward.large.disabled"));
			action.setToolTipText(Messages
					.getString("JalleZoActionFactory.searchhistory.forward.tooltip"));
			action.setEnabled(false);
			return action;
		}
	};

	/**
	 * External link action with small images. Its target, label and tooltip all come from the
	 * hoepliEditoreLink message keys.
	 */
	public static final ActionFactory HOEPLI_EDITORE_LINK = new ActionFactory(
			"hoepliEditoreLink") {

		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null) {
				throw new IllegalArgumentException();
			}
			ImageRegistry registry = Activator.getHostPlugIn()
					.getImageRegistry();
			IWorkbenchAction action = new ActionWrapper(
					window,
					new ExternalLinkAction(
							Messages.getString("JalleZoActionFactory.hoepliEditoreLink.link")),
					Messages.getString("JalleZoActionFactory.hoepliEditoreLink.label"),
					registry.getDescriptor("actions.externalLink.hoepliEditore.small.enabled"));
			action.setId(getId());
			// A disabled image is set even though the action starts enabled, so it has a matching
			// image if it is disabled later.
			action.setDisabledImageDescriptor(registry
					.getDescriptor("actions.externalLink.hoepliEditore.small.disabled"));
			action.setToolTipText(Messages
					.getString("JalleZoActionFactory.hoepliEditoreLink.tooltip"));
			action.setEnabled(true);
			return action;
		}
	};

	/**
	 * Same build as the previous link constant. Only its message keys, image keys and id differ.
	 */
	public static final ActionFactory LIBERIA_LINK = new ActionFactory(
			"liberiaLink") {

		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null) {
				throw new IllegalArgumentException();
			}
			ImageRegistry registry = Activator.getHostPlugIn()
					.getImageRegistry();
			IWorkbenchAction action = new ActionWrapper(
					window,
					new ExternalLinkAction(
							Messages.getString("JalleZoActionFactory.liberiaLink.link")),
					Messages.getString("JalleZoActionFactory.liberiaLink.label"),
					registry.getDescriptor("actions.externalLink.liberia.small.enabled"));
			action.setId(getId());
			action.setDisabledImageDescriptor(registry
					.getDescriptor("actions.externalLink.liberia.small.disabled"));
			action.setToolTipText(Messages
					.getString("JalleZoActionFactory.liberiaLink.tooltip"));
			action.setEnabled(true);
			return action;
		}
	};

	/**
	 * Another small-image external link. Its target comes from the dizionariOnlineLink message
	 * key.
	 */
	public static final ActionFactory DIZIONARI_ONLINE_LINK = new ActionFactory(
			"dizionariOnlineLink") {

		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null) {
				throw new IllegalArgumentException();
			}
			ImageRegistry registry = Activator.getHostPlugIn()
					.getImageRegistry();
			IWorkbenchAction action = new ActionWrapper(
					window,
					new ExternalLinkAction(
							Messages.getString("JalleZoActionFactory.dizionariOnlineLink.link")),
					Messages.getString("JalleZoActionFactory.dizionariOnlineLink.label"),
					registry.getDescriptor("actions.externalLink.dizionariOnline.small.enabled"));
			action.setId(getId());
			action.setDisabledImageDescriptor(registry
					.getDescriptor("actions.externalLink.dizionariOnline.small.disabled"));
			action.setToolTipText(Messages
					.getString("JalleZoActionFactory.dizionariOnlineLink.tooltip"));
			action.setEnabled(true);
			return action;
		}
	};

	/**
	 * External link built the same way, with the elexicoLink keys for target, label and tooltip.
	 */
	public static final ActionFactory ELEXICO_LINK = new ActionFactory(
			"elexicoLink") {

		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null) {
				throw new IllegalArgumentException();
			}
			ImageRegistry registry = Activator.getHostPlugIn()
					.getImageRegistry();
			IWorkbenchAction action = new ActionWrapper(
					window,
					new ExternalLinkAction(
							Messages.getString("JalleZoActionFactory.elexicoLink.link")),
					Messages.getString("JalleZoActionFactory.elexicoLink.label"),
					registry.getDescriptor("actions.externalLink.elexico.small.enabled"));
			action.setId(getId());
			action.setDisabledImageDescriptor(registry
					.getDescriptor("actions.externalLink.elexico.small.disabled"));
			action.setToolTipText(Messages
					.getString("JalleZoActionFactory.elexicoLink.tooltip"));
			action.setEnabled(true);
			return action;
		}
	};

	/**
	 * External link whose target, label and tooltip come from the privacyLink message keys. Like
	 * the other links, it starts enabled.
	 */
	public static final ActionFactory PRIVACY_LINK = new ActionFactory(
			"privacyLink") {

		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null) {
				throw new IllegalArgumentException();
			}
			ImageRegistry registry = Activator.getHostPlugIn()
					.getImageRegistry();
			IWorkbenchAction action = new ActionWrapper(
					window,
					new ExternalLinkAction(
							Messages.getString("JalleZoActionFactory.privacyLink.link")),
					Messages.getString("JalleZoActionFactory.privacyLink.label"),
					registry.getDescriptor("actions.externalLink.privacy.small.enabled"));
			action.setId(getId());
			action.setDisabledImageDescriptor(registry
					.getDescriptor("actions.externalLink.privacy.small.disabled"));
			action.setToolTipText(Messages
					.getString("JalleZoActionFactory.privacyLink.tooltip"));
			action.setEnabled(true);
			return action;
		}
	};
	
	/**
	 * External link whose target, label and tooltip come from the licenseLink message keys.
	 */
	public static final ActionFactory LICENSE_LINK = new ActionFactory(
			"licenseLink") {

		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null) {
				throw new IllegalArgumentException();
			}
			ImageRegistry registry = Activator.getHostPlugIn()
					.getImageRegistry();
			IWorkbenchAction action = new ActionWrapper(
					window,
					new ExternalLinkAction(
							Messages.getString("JalleZoActionFactory.licenseLink.link")),
					Messages.getString("JalleZoActionFactory.licenseLink.label"),
					registry.getDescriptor("actions.externalLink.privacy.small.enabled"));
			action.setId(getId());
			action.setDisabledImageDescriptor(registry
					.getDescriptor("actions.externalLink.privacy.small.disabled"));
			action.setToolTipText(Messages
					.getString("JalleZoActionFactory.licenseLink.tooltip"));
			action.setEnabled(true);
			return action;
		}
	};
	
	/**
	 * Wraps an InstallWizardAction with a small image. It is created disabled and no disabled
	 * image is set here.
	 */
	public static final ActionFactory UPDATE = new ActionFactory("update") {

		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null) {
				throw new IllegalArgumentException();
			}
			ImageRegistry registry = Activator.getHostPlugIn()
					.getImageRegistry();
			IWorkbenchAction action = new ActionWrapper(
					window,
					new InstallWizardAction(),
					Messages.getString("JalleZoActionFactory.update.label"),
					registry.getDescriptor("actions.update.small.enabled"));
			action.setId(getId());
			action.setToolTipText(Messages.getString("JalleZoActionFactory.update.tooltip"));
			action.setEnabled(false);
			return action;
		}
	};

	/**
	 * Wraps a LicenseAction with the activate label, tooltip and images. It starts disabled, so
	 * the small disabled image is shown first.
	 */
	public static final ActionFactory LICENSE = new ActionFactory("license") {

		public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null) {
				throw new IllegalArgumentException();
			}
			ImageRegistry registry = Activator.getHostPlugIn()
					.getImageRegistry();
			IWorkbenchAction action = new ActionWrapper(
					window,
					new LicenseAction(),
					Messages.getString("JalleZoActionFactory.license.activate.label"),
					registry.getDescriptor("actions.activate.small.enabled"));
			action.setId(getId());
			action.setDisabledImageDescriptor(registry.getDescriptor("actions.activate.small.disabled"));
			action.setToolTipText(Messages.getString("JalleZoActionFactory.license.activate.tooltip"));
			action.setEnabled(false);
			return action;
		}
	};
}
