/*
 * Runs an update job while routing its progress into the monitor passed to run, then tells the
 * update progress dialog on the UI thread that the run has ended. run first installs a progress
 * provider on the global job manager that hands out that same monitor for every job and group,
 * then attaches a done listener that wakes the waiting thread. It opens a 100-unit progress group,
 * gives the job all 100 units, and blocks until the listener fires.
 */
package jallezo.ui.core.actions;

import jallezo.ui.core.dialogs.UpdateProgressDialog;
import jallezo.ui.core.views.Messages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.core.runtime.jobs.ProgressProvider;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.update.ui.UpdateJob;

class Updater implements IRunnableWithProgress
{
    /**
     * Window whose display is used to get back onto the UI thread once the job is done.
     */
    private IWorkbenchWindow window;

    /**
     * Dialog told through finishedRun after the job ends and the progress group is closed.
     */
    private UpdateProgressDialog dialog;

    /**
     * Created once per Updater, so each run call adds one more done listener to the same job.
     */
    final UpdateJob updateJob;

    /**
     * Hands out the one monitor it was built with, so both progress groups and per-job monitors
     * report into the caller's monitor.
     */
    private class MyProgressProvider extends ProgressProvider
    {
        private IProgressMonitor monitor;

        public MyProgressProvider(IProgressMonitor monitor)
        {
            this.monitor = monitor;
        }

        public IProgressMonitor createProgressGroup()
        {
            return this.monitor;
        }

        public IProgressMonitor createMonitor(Job job)
        {
            return this.monitor;
        }
    }

    /**
     * Neither argument is checked; window is dereferenced only at the end of run, and dialog only
     * inside the queued runnable.
     */
    public Updater(IWorkbenchWindow window, UpdateProgressDialog dialog)
    {
        this.window = window;
        this.dialog = dialog;
        this.updateJob = new UpdateJob("update", true, true);
    }

    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
    {
        // Must come before createProgressGroup below, since the job manager takes the group from
        // this provider.
        Job.getJobManager().setProgressProvider(new MyProgressProvider(monitor));

        // Local lock shared only by the listener and the wait below, so nothing else can wake this
        // thread.
        final Object jobDoneLock = new Object();
        //      add job change listener to detect when job is done
        this.updateJob.addJobChangeListener(new JobChangeAdapter()
        {
            public void done(IJobChangeEvent event)
            {
                synchronized (jobDoneLock)
                {
                    jobDoneLock.notify();
                }
            }
        });

        // With the provider above in place this returns the monitor given to run.
        IProgressMonitor pm = Job.getJobManager().createProgressGroup();

        try
        {
            pm.beginTask(Messages.getString("JalleZoUpdate.task"), 100);
            // Assigns the job the full 100 units opened by beginTask, so job progress fills the
            // whole bar.
            this.updateJob.setProgressGroup(pm, 100);

            //          wait for job to finish
            synchronized (jobDoneLock)
            {
                // Blocks this non-UI thread until the done listener calls notify; an interrupt
                // leaves through InterruptedException, and the finally block still closes the
                // group.
                jobDoneLock.wait();
            }

        }
        finally
        {
            // Closes the group on normal wake-up and on interrupt alike.
            pm.done();
        }

        // asyncExec queues the call for the display's UI thread and returns at once, so run
        // finishes without waiting for finishedRun.
        this.window.getShell().getDisplay().asyncExec(new Runnable()
        {

            public void run()
            {
                dialog.finishedRun();
            }
        });

    }

}
