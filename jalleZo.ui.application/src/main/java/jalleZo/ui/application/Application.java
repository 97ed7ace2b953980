/*
 * Creates the SWT display and runs the startup licence processing with a listener attached. It
 * creates and runs the workbench only if that listener then allows going on, and the display is
 * disposed on every way out of start. stop closes a running workbench on its own display thread.
 */
package jalleZo.ui.application;

import de.pansoft.lm.spi.license.LicenseProcessor;
import de.pansoft.lm.spi.license.LicenseProcessorFactory;

import jallezo.ui.core.dialogs.license.LicenseEventListener;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * The start of JalleZo: the licence check, then the workbench if the licence allows it.
 */
public class Application implements IApplication {

	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		try {
			LicenseEventListener listener = new LicenseEventListener(display);
			LicenseProcessor processor = LicenseProcessorFactory.getInstance().getLicenseProcessor();
			processor.addLicenseListener(listener);
			processor.processLicense(LicenseProcessor.STARTUP);
			// The listener is detached right after processing, so it only takes part in the
			// startup check.
			processor.removeLicenseListener(listener);
			if (!listener.procede()) {
				return IApplication.EXIT_OK;
			}
			int code = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
			return code == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	public void stop() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		final IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.getDisplay().syncExec(new Runnable() {
			public void run() {
				// The display may already be disposed by the time the runnable runs.
				if (!workbench.getDisplay().isDisposed()) {
					workbench.close();
				}
			}
		});
	}
}
