/*
 * Workbench window action that brings the detail view to the front of the active page. init stores
 * the window, and each run looks the view up by id on the active page and activates it.
 */
package jallezo.ui.core.actions.viewselection;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Detail
 */
public class Detail implements IWorkbenchWindowActionDelegate
{
    /**
     * Set by init, which must happen before run, since run reads the active page from it.
     */
    private IWorkbenchWindow m_window;

    private IViewPart m_detailView;

    /**
     * @see org.eclipse.ui.IActionDelegate#dispose()
     */
    public void dispose()
    {
        // should be empty
    }

    /**
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window)
    {
        this.m_window = window;
    }
    /**
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action)
    {
        // The view is looked up anew at each run through the private getter below.
        this.m_window.getActivePage().activate(this.getDetailView());
    }
    /**
     * @return IWorkbenchPart
     */
    private IWorkbenchPart getDetailView()
    {
        // Fresh lookup on every call so a view closed and reopened is found again; the field only
        // holds the latest result.
        this.m_detailView = this.m_window.getActivePage().findView("jalleZo.ui.views.detail");
        return this.m_detailView;
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection)
    {
        // Nothing to do
    }
}
