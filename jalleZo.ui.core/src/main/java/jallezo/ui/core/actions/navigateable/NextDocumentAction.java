/*
 * Shared action that asks the bound document view to move to the next document. getInstance
 * creates one instance lazily, init casts and stores the view, and run calls nextDocument on it.
 */
package jallezo.ui.core.actions.navigateable;

import jallezo.ui.core.views.DocumentNavigateable;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewPart;

/**
 * Vor-Dokument-Akton
 */
public class NextDocumentAction extends Action
{
    /**
     * Null until init is called, which run needs first.
     */
    private DocumentNavigateable m_view;

    private static NextDocumentAction instance = null;

    /**
     * Singleton
     *
     * @return NextDocumentAction
     */
    public static NextDocumentAction getInstance()
    {
        if (instance == null)
        {
            instance = new NextDocumentAction();
        }
        return instance;
    }

    /**
     * Overriden
     *
     * @see org.eclipse.jface.action.Action#run()
     */
    public void run()
    {
        this.m_view.nextDocument();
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
     * @param view
     */
    public void init(IViewPart view)
    {
        // Throws ClassCastException if the view is not a DocumentNavigateable.
        this.m_view = (DocumentNavigateable) view;
    }
}
