/*
 * Runs the update installer inside a progress dialog and waits for the update job to finish. When
 * run as a delegate it first checks that the features folder under the install location is
 * writable and otherwise shows a message dialog; the plain run path skips that check and uses the
 * active window. The nested Updater redirects all job progress to the dialog's monitor, opens the
 * installer on the display thread, blocks until the update job reports done, restores the job
 * manager and then tells the dialog it has finished.
 */
package jallezo.ui.core.actions;

import jallezo.ui.core.dialogs.UpdateMessageDialog;
import jallezo.ui.core.dialogs.UpdateProgressDialog;
import jallezo.ui.core.views.Messages;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.core.runtime.jobs.ProgressProvider;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.update.ui.UpdateJob;
import org.eclipse.update.ui.UpdateManagerUI;

public class InstallWizardAction extends Action implements IWorkbenchWindowActionDelegate 
{
    private class Updater implements IRunnableWithProgress
    {
        /**
         * Supplies the same monitor for the progress group and for every job, so all job progress
         * lands in the update dialog while this provider is installed.
         */
        private class MyProgressProvider extends ProgressProvider
        {
            private IProgressMonitor monitor;

            public MyProgressProvider(final IProgressMonitor monitor)
            {
                super();

                this.monitor = monitor;
            }

            public IProgressMonitor createProgressGroup()
            {
                return monitor;
            }

            public IProgressMonitor createMonitor(Job job)
            {
                return monitor;
            }
        }

        private IWorkbenchWindow window;
        private UpdateProgressDialog dialog;

        public Updater(final IWorkbenchWindow window, final UpdateProgressDialog dialog)
        {
            this.window = window;
            this.dialog = dialog;
        }

        /**
         * The provider is global to the job manager, so it is installed just for this run and
         * removed in the finally block even when waiting is interrupted.
         */
        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
        {
            Job.getJobManager().setProgressProvider(new MyProgressProvider(monitor));

            // Shared monitor used to hand the job's completion from the listener to the thread
            // waiting below.
            final Object jobDoneLock = new Object();
            final UpdateJob updateJob = new UpdateJob("update", true, true);

            // The listener is attached before the installer is opened, so the job's completion
            // reaches the waiting thread.
            updateJob.addJobChangeListener(new JobChangeAdapter()
            {
                public void done(IJobChangeEvent event)
                {
                    synchronized (jobDoneLock)
                    {
                        jobDoneLock.notify();
                    }
                }
            });

            // Thanks to the custom provider this group is the dialog's monitor itself.
            IProgressMonitor pm = Job.getJobManager().createProgressGroup();

            try
            {
                pm.beginTask(Messages.getString("JalleZoUpdate.task"), 100);
                // The update job gets all 100 units of the group, so its own progress fills the
                // whole task.
                updateJob.setProgressGroup(pm, 100);

                // The installer needs the display thread, so it is posted there while this thread
                // goes on to wait.
                window.getShell().getDisplay().asyncExec(new Runnable()
                {
                    public void run()
                    {
                        UpdateManagerUI.openInstaller(window.getShell(), updateJob);
                    }
                });

                synchronized (jobDoneLock)
                {
                    // Blocks the calling thread until the done listener calls notify.
                    jobDoneLock.wait();
                }
            }
            finally
            {
                pm.done();
                Job.getJobManager().setProgressProvider(null);
            }

            // The dialog is updated on the display thread after the job manager has been restored.
            window.getShell().getDisplay().asyncExec(new Runnable()
            {
                public void run()
                {
                    dialog.finishedRun();
                }
            });
        }
    }

    private IWorkbenchWindow window;

    public InstallWizardAction()
    {
        super();
    }

    public void run()
    {
        openInstaller(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
    }

    public void run(IAction action)
    {
        // Install work requires a writable features folder; without it the user sees the
        // administrator message instead of the installer.
        if (testWriteAccess())
        {
            openInstaller(window);
        }
        else
        {
            openNotAdministratorDialog(window);
        }
    }

    private void openNotAdministratorDialog(IWorkbenchWindow window)
    {
        new UpdateMessageDialog(window.getShell(),
                Messages.getString("JalleZoUpdate.title"), 
                Messages.getString("JalleZoUpdate.administrator.title"), 
                Messages.getString("JalleZoUpdate.administrator.detail"), true).open();
    }

    private boolean testWriteAccess()
    {
        Location installLocation = Platform.getInstallLocation();
        // With an install location whose URL file part is a directory, the check becomes whether
        // the "features" folder inside it can be written.
        String root = installLocation.getURL().getFile();
        File features = new File(root, "features");
        return features.canWrite();
    }

    private void openInstaller(IWorkbenchWindow window)
    {
        UpdateProgressDialog dialog = new UpdateProgressDialog(window.getShell());
        Updater updater = new Updater(window, dialog);

        try
        {
            // The dialog runs the updater; exceptions it throws are printed and not passed on.
            dialog.run(true, true, updater);
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    public void selectionChanged(IAction action, ISelection selection)
    {
    }

    public void dispose()
    {
    }

    public void init(IWorkbenchWindow window)
    {
        // Stored for run(IAction); the plain run() ignores it and uses the active window.
        this.window = window;
    }
}
