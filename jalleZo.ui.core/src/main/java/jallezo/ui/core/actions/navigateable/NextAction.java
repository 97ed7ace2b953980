/*
 * Shared action that moves the bound in-document view one step forward, usable as a JFace action
 * and as a view action delegate. init casts and stores the view, both run methods end in its next
 * method, and setEnabled passes every enablement change on to each registered action wrapper as
 * well.
 */
package jallezo.ui.core.actions.navigateable;

import jallezo.ui.core.actions.ActionWrapper;
import jallezo.ui.core.actions.IActionDelegateInitializeable;
import jallezo.ui.core.views.InDocumentNavigateable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Vor-Aktion
 */
public class NextAction extends Action implements IViewActionDelegate, IActionDelegateInitializeable
{
    /**
     * Set only by init; init must have been called before either run method, since run calls next
     * on it directly.
     */
    private InDocumentNavigateable m_view;

    /**
     * Raw list of ActionWrapper objects in the order added; duplicates are kept, so a wrapper
     * added twice is updated twice.
     */
    private List m_wrappers = new ArrayList();

    /**
     * Created on the first getInstance call and shared from then on, so the view binding and
     * wrapper list are global.
     */
    private static NextAction instance = null;

    /**
     * Singleton
     */
    private NextAction()
    {
        // intentionally empty
    }

    /**
     * Singleton
     *
     * @return NextAction
     */
    public static NextAction getInstance()
    {
        // First call creates the instance; every later call returns the same object, so a second
        // init rebinds it for all users.
        if (instance == null)
        {
            instance = new NextAction();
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
        this.m_view.next();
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
     * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
     */
    public void init(IViewPart view)
    {
        // A view that does not implement InDocumentNavigateable makes this cast throw
        // ClassCastException.
        this.m_view = (InDocumentNavigateable) view;
    }

    /**
     * DocumentNavigateable getter
     *
     * @return DocumentNavigateable
     */
    public InDocumentNavigateable getDocumentNavigateable()
    {
        return this.m_view;
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action)
    {
        // The delegate entry point ignores the IAction and uses the same path as the plain action.
        this.run();
    }

    /**
     * ActionWrapper adder
     *
     * @param wrapper
     */
    public void addActionWrapper(ActionWrapper wrapper)
    {
        this.m_wrappers.add(wrapper);
    }

    /**
     * Overwriten to set EnablementState also for ActionWrappers
     *
     * @see org.eclipse.jface.action.Action#setEnabled(boolean)
     */
    public void setEnabled(boolean enabled)
    {
        // The action's own state changes first, then each wrapper gets the same value in the order
        // it was added.
        super.setEnabled(enabled);

        Iterator iter = this.m_wrappers.iterator();

        while (iter.hasNext())
        {
            ActionWrapper wrapper = (ActionWrapper) iter.next();
            wrapper.setEnabled(enabled);
        }
    }
}
