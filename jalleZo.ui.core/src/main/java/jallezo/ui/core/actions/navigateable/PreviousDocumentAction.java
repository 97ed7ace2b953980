package jallezo.ui.core.actions.navigateable;

import jallezo.ui.core.views.DocumentNavigateable;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewPart;

/**
 * PreviousDocumentAction
 */
public class PreviousDocumentAction extends Action
{
    private DocumentNavigateable m_view;

    private static PreviousDocumentAction instance = null;

    /**
     * GET
     *
     * @return PreviousDocumentAction
     */
    public static PreviousDocumentAction getInstance()
    {
        // Returns the shared instance. Objects built with the public constructor are separate and
        // do not affect it.
        if (instance == null)
        {
            instance = new PreviousDocumentAction();
        }
        return instance;
    }

    /**
     * Dienstkontruktor
     */
    private PreviousDocumentAction()
    {
        // intentionally empty
    }

    /**
     * Insitanz-Kontruktor
     *
     * @param view
     */
    public PreviousDocumentAction(IViewPart view)
    {
        // Binds the view at construction, so this instance can run without a separate init call.
        this.init(view);
    }

    /**
     * Overriden
     *
     * @see org.eclipse.jface.action.Action#run()
     */
    public void run()
    {
        this.m_view.previousDocument();
    }

    /**
     * @param action
     * @param selection
     */
    public void selectionChanged(IAction action, ISelection selection)
    {
        //Nothing to do
    }

    /**
     * Sets the view to navigate in.
     *
     * @param view
     */
    public void init(IViewPart view)
    {
        // The view must implement DocumentNavigateable, otherwise the cast throws
        // ClassCastException.
        this.m_view = (DocumentNavigateable) view;
    }
}
