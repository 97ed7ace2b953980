/*
 * Runs the update action twice. The first time the install location's features folder is deleted
 * and the administrator dialog is answered. The second time the folder is recreated, the progress
 * dialog's title is recorded and the no-updates dialog is answered. Afterwards it records the
 * shells still visible besides the workbench window, and whether a job scheduled after a cancelled
 * job starts cancelled.
 */
package jallezo.tests;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * The update action without and with write access to the install location's features folder.
 */
public class UpdateScenario extends Scenario {

	@Override
	protected void drive(int run) throws Exception {
		IAction update = action("update");
		see("enabled", update.isEnabled());
		File features = new File(Platform.getInstallLocation().getURL().getFile(), "features");
		// File.delete removes only a file or an empty directory, and its result is not checked
		// here.
		features.delete();
		answer(dialog -> press(dialog, "administrator", "OK"));
		update.run();

		features.mkdirs();
		// One handler for each dialog, in the order they appear: first the progress dialog, then
		// the result dialog.
		answer(progress -> see("progress", progress.getText()), dialog -> press(dialog, "updates", "OK"));
		update.run();
		List<String> open = new ArrayList<String>();
		for (Shell shell : display.getShells()) {
			// The workbench window's own shell is left out, so "open" lists only dialogs that are
			// still showing.
			if (shell.isVisible() && shell != PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()) {
				open.add(shell.getText());
			}
		}
		see("open", open);
		see("later.cancelled", cancelledByAnother());
	}

	/** @return whether a job that runs after another job was cancelled finds itself cancelled too */
	private boolean cancelledByAnother() throws InterruptedException {
		Job cancelled = new Job("cancelled") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// Busy-waits until cancel reaches this monitor, so the job ends only through
				// cancellation.
				while (!monitor.isCanceled()) {
					Thread.onSpinWait();
				}
				return Status.CANCEL_STATUS;
			}
		};
		cancelled.schedule();
		// Cancelling only once the job is RUNNING makes its monitor see the cancel, instead of the
		// job being dropped before it starts.
		waitUntil(() -> cancelled.getState() == Job.RUNNING);
		cancelled.cancel();
		cancelled.join();
		// A one-element array, so the lambda can write its result.
		boolean[] canceled = new boolean[1];
		Job next = Job.create("next", monitor -> {
			canceled[0] = monitor.isCanceled();
		});
		next.schedule();
		next.join();
		return canceled[0];
	}
}
