package jallezo.ui.core.dialogs;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The progress dialog of an update run.
 */
public class UpdateProgressDialog extends ProgressMonitorDialog {

	public UpdateProgressDialog(Shell parent) {
		super(parent);
	}

	/**
	 * Ends the dialog when the update run has ended.
	 */
	@Override
	public void finishedRun() {
		// Overridden only to make the protected finishedRun public, so update code outside the
		// dialog can end it.
		super.finishedRun();
	}
}
