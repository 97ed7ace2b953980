/*
 * Workbench export action that is enabled only while an export-capable part is active and, when
 * run, asks that part to export. It listens to the window's part service: activation of an
 * ExportPart enables it, deactivation of one disables it, and the last activated part is kept so
 * run can call export on it.
 */
package jallezo.ui.core.actions;

import jallezo.ui.core.activator.Activator;
import jallezo.ui.core.views.ExportPart;
import jallezo.ui.core.views.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionFactory;

public class ExportAction extends Action implements IWorkbenchWindowActionDelegate, ActionFactory.IWorkbenchAction,
        IPartListener
{
    private IWorkbenchWindow m_window;
    /**
     * Last part passed to partActivated; reset to null on any deactivation.
     */
    private IWorkbenchPart m_activePart;

    public ExportAction(IWorkbenchWindow window)
    {
        super();

        setId("jallezo.export");

        // set image descriptors
        ImageRegistry imageRegistry = Activator.getHostPlugIn().getImageRegistry();
        setDisabledImageDescriptor(imageRegistry.getDescriptor("actions.export.small.disabled"));
        setImageDescriptor(imageRegistry.getDescriptor("actions.export.small.enabled"));

        // set tool tip and text
        setToolTipText(Messages.getString("JalleZoActionFactory.export.tooltip"));
        setText(Messages.getString("JalleZoActionFactory.export"));

        // the action is enabled whenever an export part is active
        setEnabled(false);

        m_window = window;
        // The listener is attached in the constructor, and init attaches it again to the window it
        // receives; dispose removes it from the stored window.
        window.getPartService().addPartListener(this);
    }

    public void run()
    {
        // Does nothing when no part is active or the active part cannot export.
        if (m_activePart instanceof ExportPart)
            ((ExportPart) m_activePart).export();
    }

    public void selectionChanged(IAction action, ISelection selection)
    {
    }

    public void dispose()
    {
        m_window.getPartService().removePartListener(this);
    }

    public void init(IWorkbenchWindow window)
    {
        m_window = window;

        m_window.getPartService().addPartListener(this);
    }

    public void run(IAction action)
    {
        run();
    }

    public void partActivated(IWorkbenchPart part)
    {
        // Activating a part that is not an ExportPart leaves enablement unchanged; it was already
        // turned off when the previous ExportPart was deactivated.
        if (part instanceof ExportPart)
            setEnabled(true);
        m_activePart = part;
    }

    public void partBroughtToTop(IWorkbenchPart part)
    {
    }

    public void partClosed(IWorkbenchPart part)
    {
    }

    public void partDeactivated(IWorkbenchPart part)
    {
        if (part instanceof ExportPart)
            setEnabled(false);
        // Cleared for every deactivated part so a stale part is never exported after focus moves.
        m_activePart = null;
    }

    public void partOpened(IWorkbenchPart part)
    {
    }
}
