/*
 * Shared action that moves the bound in-document view one step back, working both as a JFace
 * action and as a view action delegate. init casts and stores the view, both run methods call its
 * previous method, and setEnabled forwards each enablement change to every registered action
 * wrapper so menu and toolbar copies stay in step with this action.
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
 * Zurück-Action
 */
public class PreviousAction extends Action implements IViewActionDelegate, IActionDelegateInitializeable
{

    /**
     * Singleton Instance
     */
    private static PreviousAction instance = null;

    /**
     * DocuementNavigateable Instanz
     */
    private InDocumentNavigateable m_view;

    /**
     * ActionWrapper Liste
     */
    private List m_wrappers = new ArrayList();

    /**
     * PreviousAction Dienstkonstruktor
     */
    private PreviousAction()
    {
        // intentionally empty
    }

    /**
     * Instanz
     *
     * @return PreviousAction
     */
    public static PreviousAction getInstance()
    {
        // Lazy creation on first call; all later calls get the same instance, so view and wrappers
        // are shared by every caller.
        if (instance == null)
        {
            instance = new PreviousAction();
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
        // Needs init to have stored a view beforehand, since previous is called on it directly.
        this.m_view.previous();
    }

    /**
     * Overriden
     *
     * @param action
     * @param selection
     */
    public void selectionChanged(IAction action, ISelection selection)
    {
        //Nothing to do
    }

    /**
     * Overriden
     *
     * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
     */
    public void init(IViewPart view)
    {
        // Replaces any earlier binding for all users of the shared instance; a view not
        // implementing InDocumentNavigateable makes the cast throw ClassCastException.
        this.m_view = (InDocumentNavigateable) view;
    }

    /**
     * DocumentNavigateable getter
     *
     * @return DocumentNavigateable
     */
    public InDocumentNavigateable getDocumentNavigateable()
    {
        // Returns the view last given to init, or null if init was never called.
        return this.m_view;
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action)
    {
        // The delegate form ignores its IAction argument and takes the same path as the plain
        // action.
        this.run();
    }

    /**
     * ActionWrapper adder
     *
     * @param wrapper
     */
    public void addActionWrapper(ActionWrapper wrapper)
    {
        // Added in order with no duplicate check; each entry later receives every setEnabled call.
        this.m_wrappers.add(wrapper);
    }

    /**
     * Overwriten to set EnablementState also for ActionWrappers
     *
     * @see org.eclipse.jface.action.Action#setEnabled(boolean)
     */
    public void setEnabled(boolean enabled)
    {
        // Own state first, then each wrapper in insertion order gets the same flag; with no
        // wrappers only this action changes.
        super.setEnabled(enabled);

        Iterator iter = this.m_wrappers.iterator();

        while (iter.hasNext())
        {
            ActionWrapper wrapper = (ActionWrapper) iter.next();
            wrapper.setEnabled(enabled);
        }
    }
}
