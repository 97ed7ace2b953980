/*
 * Provides one workbench action whose meaning follows the license state: upgrading a test license,
 * activating a registered one, or deactivating an activated one. The constructor subscribes the
 * instance to the license state server. stateChanged then relabels and enables or disables every
 * added ActionWrapper to match, while run reads the state afresh and picks the matching flow. Each
 * flow builds an anonymous LicenseListener that answers the processor's events with dialogs and
 * flow-control values. The listener is attached for exactly one processLicense call and detached
 * afterwards. Wrappers get relabelled only if they were added through addActionWrapper.
 */
package jallezo.ui.core.actions;

import de.pansoft.lm.spi.license.LicenseListener;
import de.pansoft.lm.spi.license.LicenseProcessor;
import de.pansoft.lm.spi.license.LicenseProcessorFactory;
import de.pansoft.lm.spi.license.LicenseState;
import de.pansoft.lm.spi.license.LicenseStateListener;
import de.pansoft.lm.spi.license.LicenseStateServer;
import de.pansoft.lm.spi.license.LicenseStateServerFactory;
import de.pansoft.lm.spi.license.event.AbortEvent;
import de.pansoft.lm.spi.license.event.ActivationFailedEvent;
import de.pansoft.lm.spi.license.event.ActivationInfoEvent;
import de.pansoft.lm.spi.license.event.ActivationOptionEvent;
import de.pansoft.lm.spi.license.event.DeactivationFailedEvent;
import de.pansoft.lm.spi.license.event.DeactivationInfoEvent;
import de.pansoft.lm.spi.license.event.InvalidLicenseEvent;
import de.pansoft.lm.spi.license.event.InvalidSerialNumberEvent;
import de.pansoft.lm.spi.license.event.LicenseEvent;
import de.pansoft.lm.spi.license.event.NoLicenseFileEvent;
import de.pansoft.lm.spi.license.event.OnlineActivationEvent;
import de.pansoft.lm.spi.license.event.OnlineDeactivationEvent;
import de.pansoft.lm.spi.license.event.SerialNumberInputEvent;
import de.pansoft.lm.spi.license.event.TestLicenseActiveEvent;
import de.pansoft.lm.spi.license.event.TooManyActivationsEvent;
import de.pansoft.lm.spi.userData.UserData;

import jallezo.ui.core.dialogs.license.DialogUtil;
import jallezo.ui.core.dialogs.license.LicenseDialog;
import jallezo.ui.core.views.Messages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.WorkbenchWindow;

public class LicenseAction 
implements IWorkbenchWindowActionDelegate, IActionDelegateInitializeable, LicenseStateListener{

	/**
	 * just store them in a list
	 */
	private List<ActionWrapper> m_wrappers = new ArrayList<ActionWrapper>();
	
	/**
	 * instantiate a new LicenseAction and register it as LicenseStateListener
	 */
	public LicenseAction() {
		// Registration happens before any wrapper can be added, so a state change reported this
		// early walks an empty list; wrappers added later keep their own text until the next state
		// change.
		LicenseStateServerFactory.getInstance().getLicenseStateServer().addLicenseStateListener(this);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		// nothing
	}
	
	/**
	 * does the job, asks for the state and starts the associated method
	 */
	public void run(IAction action) {
		// The state is read at click time rather than taken from the last stateChanged call, so
		// the chosen flow matches the server even if the labels are stale.
		LicenseStateServer licenseStateServer = LicenseStateServerFactory.getInstance().getLicenseStateServer();
		
		final LicenseState licenseState = licenseStateServer.getLicenseState();

		// The cases mirror the labels set in stateChanged. INVALID and any other state fall to
		// default and do nothing, which fits the wrappers being disabled for INVALID.
		switch (licenseState) {
			case REGISTERED:
				activate();
				break;
			case DEACTIVATED:
			case ACTIVATED:
				deactivate();
				break;
			case TEST:
				upgrade();
				break;
			default:
				break;
		}
	}

	/**
	 * upgrade
	 */
	private void upgrade() {
		
		// Captured as final so the anonymous listener can pass the display to every dialog it
		// opens.
		final Display display = PlatformUI.getWorkbench().getDisplay();
		final LicenseProcessor licenseProcessor = LicenseProcessorFactory.
					getInstance().getLicenseProcessor();

		// getLicenseEventClass returns the base LicenseEvent class, and handleLicenseEvent
		// dispatches on the concrete subclass with instanceof; event types it does not list get no
		// reaction.
		final LicenseListener listener = new LicenseListener() {
			
			public Class<LicenseEvent> getLicenseEventClass() {
				return LicenseEvent.class;
			}
			public void handleLicenseEvent(LicenseEvent event) {
				// Serial-number entry is not offered here: the event gets flow-control value 2,
				// the same value this listener's cancel paths set.
				if (event instanceof SerialNumberInputEvent) {
					event.setFlowControl(2);
				} else if (event instanceof NoLicenseFileEvent) {
					LicenseDialog.openLicenseErrorMessage(display, Messages.getString("NoLicenseFileEvent.titel"), Messages.getString("NoLicenseFileEvent.message")); //$NON-NLS-1$ //$NON-NLS-2$
				} else if (event instanceof InvalidSerialNumberEvent) {
					// Unlike the other errors, this message text comes from DialogUtil and is
					// built from the event itself.
					LicenseDialog.openLicenseErrorMessage(display, Messages.getString("InvalidSerialNumberEvent.titel"), DialogUtil.getMessage((InvalidSerialNumberEvent)event)); //$NON-NLS-1$
				} else if (event instanceof InvalidLicenseEvent) {
					LicenseDialog.openLicenseErrorMessage(display, Messages.getString("InvalidLicenseEvent.titel"), Messages.getString("InvalidLicenseEvent.message")); //$NON-NLS-1$ //$NON-NLS-2$
				} else if (event instanceof TooManyActivationsEvent) {
					LicenseDialog.openLicenseErrorMessage(display, Messages.getString("TooManyActivationsEvent.titel"), Messages.getString("TooManyActivationsEvent.message")); //$NON-NLS-1$ //$NON-NLS-2$
				} else if (event instanceof AbortEvent) {
					// Aborted. Nothing to do here
				} else if (event instanceof ActivationOptionEvent) {
					ActivationOptionEvent aoe = (ActivationOptionEvent)event;
					// Online activation is always chosen, so the user is never asked for an
					// activation method.
					aoe.setOnlineActivation(true);
				} else if (event instanceof OnlineActivationEvent) {

					// The endpoint comes from the plugin preferences with a null default, so an
					// unset preference passes null to setUrl.
					String url = Platform.getPreferencesService().getString("jalleZo.ui.core", "activation.url", null, null);
					
					OnlineActivationEvent oae = (OnlineActivationEvent)event;
					
					oae.setUrl(url);
					
					// A fresh UserData is supplied when the event has none, so the user dialog
					// always has an object to fill.
					if (oae.getUserData() == null) {
						oae.setUserData(new UserData());
					}
					
					// The user-data dialog returns a string. cancel stops with value 2, skip marks
					// user data as skipped, and any other result goes on to the send dialog.
					String exit = LicenseDialog.openOnlineActivationUser(display, oae);
					if ("cancel".equals(exit)) { //$NON-NLS-1$
						oae.setFlowControl(2);
					} else {
						if ("skip".equals(exit)) { //$NON-NLS-1$
							oae.setSkipUserData(true);
						}
						exit = LicenseDialog.openOnlineActivationSend(display, oae);
						if ("cancel".equals(exit)) { //$NON-NLS-1$
							oae.setFlowControl(2);
						}
					}
				} else if (event instanceof ActivationFailedEvent) {
					ActivationFailedEvent afe = (ActivationFailedEvent)event;
					// The event is handed to the error dialog only when it carries an activation
					// request; the detail message is the same either way.
					if (afe.getActivationRequest() != null) {
						LicenseDialog.openLicenseErrorMessage(display, Messages.getString("ActivationFailedEvent.titel"), Messages.getString("ActivationFailedEvent.message"), Messages.getString("ActivationFailedEvent.message.detail"),afe); //$NON-NLS-1$ //$NON-NLS-2$
					} else {
						LicenseDialog.openLicenseErrorMessage(display, Messages.getString("ActivationFailedEvent.titel"), Messages.getString("ActivationFailedEvent.message"), Messages.getString("ActivationFailedEvent.message.detail")); //$NON-NLS-1$ //$NON-NLS-2$
					}
				} else if (event instanceof ActivationInfoEvent) {
					LicenseDialog.openLicenseInformationMessage(display, Messages.getString("ActivationInfoEvent.titel"), Messages.getString("ActivationInfoEvent.message"), Messages.getString("ActivationInfoEvent.message.detail")); //$NON-NLS-1$ //$NON-NLS-2$
				} else if (event instanceof TestLicenseActiveEvent) {
					TestLicenseActiveEvent tlaEvent = (TestLicenseActiveEvent) event;
					// The upgrade dialog returns either cancel or the new product serial number,
					// which is stored on the event for the processor to use.
					String retVal = LicenseDialog.openLicenseUpgrade(display, tlaEvent);
					if ("cancel".equals(retVal)) { //$NON-NLS-1$
						tlaEvent.setFlowControl(2);
					} else {
						tlaEvent.setProductSN(retVal);
					}
				}
			}
			
		};
		// The listener is attached only around this processLicense call and removed once it
		// returns, so events emitted afterwards do not reach it.
		licenseProcessor.addLicenseListener(listener);
		licenseProcessor.processLicense(1);
		licenseProcessor.removeLicenseListener(listener);
	}

	/**
	 * activate
	 */
	private void activate() {
		final Display display = PlatformUI.getWorkbench().getDisplay();
		final LicenseProcessor licenseProcessor = LicenseProcessorFactory.
					getInstance().getLicenseProcessor();

		// This listener matches the one in upgrade except for the send step and the failure
		// message, and it has no TestLicenseActiveEvent branch.
		final LicenseListener listener = new LicenseListener() {
			
			public Class<LicenseEvent> getLicenseEventClass() {
				return LicenseEvent.class;
			}
			public void handleLicenseEvent(LicenseEvent event) {
				if (event instanceof SerialNumberInputEvent) {
					event.setFlowControl(2);
				} else if (event instanceof NoLicenseFileEvent) {
					LicenseDialog.openLicenseErrorMessage(display, Messages.getString("NoLicenseFileEvent.titel"), Messages.getString("NoLicenseFileEvent.message")); //$NON-NLS-1$ //$NON-NLS-2$
				} else if (event instanceof InvalidSerialNumberEvent) {
					LicenseDialog.openLicenseErrorMessage(display, Messages.getString("InvalidSerialNumberEvent.titel"), DialogUtil.getMessage((InvalidSerialNumberEvent)event)); //$NON-NLS-1$
				} else if (event instanceof InvalidLicenseEvent) {
					LicenseDialog.openLicenseErrorMessage(display, Messages.getString("InvalidLicenseEvent.titel"), Messages.getString("InvalidLicenseEvent.message")); //$NON-NLS-1$ //$NON-NLS-2$
				} else if (event instanceof TooManyActivationsEvent) {
					LicenseDialog.openLicenseErrorMessage(display, Messages.getString("TooManyActivationsEvent.titel"), Messages.getString("TooManyActivationsEvent.message")); //$NON-NLS-1$ //$NON-NLS-2$
				} else if (event instanceof AbortEvent) {
					// Aborted. Nothing to do here
				} else if (event instanceof ActivationOptionEvent) {
					ActivationOptionEvent aoe = (ActivationOptionEvent)event;
					aoe.setOnlineActivation(true);
				} else if (event instanceof OnlineActivationEvent) {

					String url = Platform.getPreferencesService().getString("jalleZo.ui.core", "activation.url", null, null);
					
					OnlineActivationEvent oae = (OnlineActivationEvent)event;
					
					oae.setUrl(url);
					
					if (oae.getUserData() == null) {
						oae.setUserData(new UserData());
					}
					
					String exit = LicenseDialog.openOnlineActivationUser(display, oae);
					if ("cancel".equals(exit)) { //$NON-NLS-1$
						oae.setFlowControl(2);
					} else {
						if ("skip".equals(exit)) { //$NON-NLS-1$
							oae.setSkipUserData(true);
						}
						// The send dialog is skipped when the event already holds mail response
						// data. Cancelling it sets value 3, unlike the value 2 set when the
						// user-data dialog is cancelled.
						if (oae.getMailResponseData() == null) {
							exit = LicenseDialog.openOnlineActivationSend(display, oae);
							if ("cancel".equals(exit)) { //$NON-NLS-1$
								oae.setFlowControl(3);
							}
						}
					}
				} else if (event instanceof ActivationFailedEvent) {
					ActivationFailedEvent activationFailedEvent = (ActivationFailedEvent)event;
					String detailMessage;
					// The detail text is the long form when an activation request exists and the
					// short form otherwise; the event is passed to the dialog in both cases.
					if (activationFailedEvent.getActivationRequest() != null) {
						detailMessage = Messages.getString("ActivationFailedEvent.message.detail"); //$NON-NLS-1$
					} else {
						detailMessage = Messages.getString("ActivationFailedEvent.message.detail.short"); //$NON-NLS-1$
					}
					LicenseDialog.openLicenseErrorMessage(display, Messages.getString("ActivationFailedEvent.titel"), Messages.getString("ActivationFailedEvent.message"), detailMessage, activationFailedEvent); //$NON-NLS-1$ //$NON-NLS-2$
				} else if (event instanceof ActivationInfoEvent) {
					LicenseDialog.openLicenseInformationMessage(display, Messages.getString("ActivationInfoEvent.titel"), Messages.getString("ActivationInfoEvent.message"), Messages.getString("ActivationInfoEvent.message.detail")); //$NON-NLS-1$ //$NON-NLS-2$
				}		
			}
			
		};
		licenseProcessor.addLicenseListener(listener);
		licenseProcessor.processLicense(1);
		licenseProcessor.removeLicenseListener(listener);
	}

	/**
	 * de-activate
	 */
	private void deactivate() {
		final Display display = PlatformUI.getWorkbench().getDisplay();
		final LicenseProcessor licenseProcessor = LicenseProcessorFactory.
					getInstance().getLicenseProcessor();

		// This listener handles the deactivation events and turns down the activation ones.
		final LicenseListener listener = new LicenseListener() {
			
			public Class<LicenseEvent> getLicenseEventClass() {
				return LicenseEvent.class;
			}
			public void handleLicenseEvent(LicenseEvent event) {
				if (event instanceof SerialNumberInputEvent) {
					event.setFlowControl(2);
				} else if (event instanceof NoLicenseFileEvent) {
					LicenseDialog.openLicenseErrorMessage(display, Messages.getString("NoLicenseFileEvent.titel"), Messages.getString("NoLicenseFileEvent.message")); //$NON-NLS-1$ //$NON-NLS-2$
				} else if (event instanceof InvalidSerialNumberEvent) {
					// Here the invalid-serial message is a fixed resource string, not one built by
					// DialogUtil.
					LicenseDialog.openLicenseErrorMessage(display, Messages.getString("InvalidSerialNumberEvent.titel"), Messages.getString("InvalidSerialNumberEvent.message")); //$NON-NLS-1$ //$NON-NLS-2$
				} else if (event instanceof InvalidLicenseEvent) {
					LicenseDialog.openLicenseErrorMessage(display, Messages.getString("InvalidLicenseEvent.titel"), Messages.getString("InvalidLicenseEvent.message")); //$NON-NLS-1$ //$NON-NLS-2$
				} else if (event instanceof AbortEvent) {
					// Aborted. Nothing to do here
				} else if (event instanceof ActivationOptionEvent) {
					// Activation-option and online-activation events are answered with value 2, so
					// no activation dialog can open during deactivation.
					event.setFlowControl(2);
				} else if (event instanceof OnlineActivationEvent) {
					event.setFlowControl(2);
				} else if (event instanceof OnlineDeactivationEvent) {
					String url = Platform.getPreferencesService().getString("jalleZo.ui.core", "activation.url", null, null);
					OnlineDeactivationEvent oae = (OnlineDeactivationEvent)event;
					oae.setUrl(url);
					// Any nonzero answer from the warning dialog sets value 2 and returns at once,
					// so the send dialog opens only after a zero answer.
					int warning = LicenseDialog.openDeactivationWarning(display);
					if (warning != 0) {
						oae.setFlowControl(2);
						return;
					}
					String exit = LicenseDialog.openOnlineDeactivationSend(display, oae);
					if ("cancel".equals(exit)) { //$NON-NLS-1$
						oae.setFlowControl(2);
					}
				} else if (event instanceof DeactivationFailedEvent) {
					DeactivationFailedEvent deactivationFailedEvent = (DeactivationFailedEvent)event;
					String detailMessage;
					// Same long-or-short detail choice as in activate, keyed on whether an
					// activation request is present.
					if (deactivationFailedEvent.getActivationRequest() != null) {
						detailMessage = Messages.getString("DeactivationFailedEvent.message.detail"); //$NON-NLS-1$
					} else {
						detailMessage = Messages.getString("DeactivationFailedEvent.message.detail.short"); //$NON-NLS-1$
					}
					LicenseDialog.openLicenseErrorMessage(display, Messages.getString("DeactivationFailedEvent.titel"), Messages.getString("DeactivationFailedEvent.message"), detailMessage, deactivationFailedEvent); //$NON-NLS-1$ //$NON-NLS-2$
				} else if (event instanceof DeactivationInfoEvent) {
					LicenseDialog.openLicenseInformationMessage(display, Messages.getString("DeactivationInfoEvent.titel"), Messages.getString("DeactivationInfoEvent.message"), Messages.getString("DeactivationInfoEvent.message.detail")); //$NON-NLS-1$ //$NON-NLS-2$
				}		
			}
			
		};
		licenseProcessor.addLicenseListener(listener);
		// Deactivation passes 3 to processLicense, where upgrade and activate pass 1.
		licenseProcessor.processLicense(3);
		licenseProcessor.removeLicenseListener(listener);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		
	}

	/* 
	 * (non-Javadoc)
	 * @see de.pansoft.lm.spi.license.LicenseStateListener#stateChanged(de.pansoft.lm.spi.license.LicenseState)
	 */
	public void stateChanged(LicenseState state) {
		// There is no default case: states not listed leave the enabled state, text and tooltip of
		// every wrapper as they are.
		switch (state) {
			case TEST:
			{
				Iterator<ActionWrapper> iter = m_wrappers.iterator();
				while (iter.hasNext()) {
					ActionWrapper aw = iter.next();
					aw.setEnabled(true);
					aw.setText(Messages.getString("JalleZoActionFactory.license.upgrade.label")); //$NON-NLS-1$
					aw.setToolTipText(Messages.getString("JalleZoActionFactory.license.upgrade.tooltip")); //$NON-NLS-1$
				}
			}
			break;
			case REGISTERED:
			{
				Iterator<ActionWrapper> iter = m_wrappers.iterator();
				while (iter.hasNext()) {
					ActionWrapper aw = iter.next();
					aw.setEnabled(true);
					aw.setText(Messages.getString("JalleZoActionFactory.license.activate.label")); //$NON-NLS-1$
					aw.setToolTipText(Messages.getString("JalleZoActionFactory.license.activate.tooltip")); //$NON-NLS-1$
				}
			}
			break;
			// INVALID disables each wrapper but still gives it the activate label and tooltip.
			case INVALID:
			{
				Iterator<ActionWrapper> iter = m_wrappers.iterator();
				while (iter.hasNext()) {
					ActionWrapper aw = iter.next();
					aw.setEnabled(false);
					aw.setText(Messages.getString("JalleZoActionFactory.license.activate.label")); //$NON-NLS-1$
					aw.setToolTipText(Messages.getString("JalleZoActionFactory.license.activate.tooltip")); //$NON-NLS-1$
				}
			}
			break;
			// ACTIVATED and DEACTIVATED share the deactivate label, since run sends both into
			// deactivate.
			case ACTIVATED:
			case DEACTIVATED:
			{
				Iterator<ActionWrapper> iter = m_wrappers.iterator();
				while (iter.hasNext()) {
					ActionWrapper aw = iter.next();
					aw.setEnabled(true);
					aw.setText(Messages.getString("JalleZoActionFactory.license.deactivate.label")); //$NON-NLS-1$
					aw.setToolTipText(Messages.getString("JalleZoActionFactory.license.deactivate.tooltip")); //$NON-NLS-1$
				}
			}
			break;
		}
	}

	/**
	 * Disables the edit, navigate and view selection menus and hides all views except the detail view
	 */
	private void _hideMenu() {
		IWorkbenchWindow window = Workbench.getInstance().getActiveWorkbenchWindow();
		
		if (window instanceof WorkbenchWindow) {
			WorkbenchWindow ww = (WorkbenchWindow)window;
			MenuManager menuManager = (MenuManager)ww.getMenuManager();
			Menu menu = menuManager.getMenu();
			MenuItem[] list = menu.getItems();
			for (int i = 0, length = list.length; i < length; i++) {
				MenuItem item = list[i];
				MenuManager data = (MenuManager)item.getData();
				String id = data.getId();
				if ("edit".equals(id) || "navigate".equals(id) || "viewselection".equals(id)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					item.setEnabled(false);
				}
			}
			menuManager.update();
		}
		IWorkbenchPage[] pages = window.getPages();
		for (int i = 0, pageCount = pages.length; i < pageCount; i++) {
			IWorkbenchPage page = pages[i];
			IViewReference[] viewReferences = page.getViewReferences();
			for (int j = 0, viewReferenceCount = viewReferences.length; j < viewReferenceCount; j++) {
				IViewReference viewReference = viewReferences[j];
				if (!viewReference.getId().equals("jalleZo.ui.views.detail")) {
					IViewPart view = viewReference.getView(false);
					if (view != null) {
						page.hideView(view);
					}
				}
			}
		}
	}

	/**
	 * convenience method
	 * 
	 * @param wrapper - the wrapper to add
	 */
	public void addActionWrapper(ActionWrapper wrapper) {
		// Duplicates are not filtered, so a wrapper added twice is updated twice per state change.
		m_wrappers.add(wrapper);
	}
}
