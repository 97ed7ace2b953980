/*
 * Adapts an action delegate into a JFace Action that the workbench can treat as a disposable
 * workbench action. Each constructor stores the delegate, calls the delegate's init with the
 * window or view, and, if the delegate implements IActionDelegateInitializeable, hands it this
 * wrapper so the delegate can later change the wrapper's state. Running the wrapper runs the
 * delegate with the wrapper as its IAction, and disposing it disposes the delegate when the
 * delegate supports that.
 */
package jallezo.ui.core.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionFactory;

public class ActionWrapper extends Action implements ActionFactory.IWorkbenchAction
{
    /**
     * Holds either a window delegate or a view delegate; run only needs the shared IActionDelegate
     * contract.
     */
    private IActionDelegate m_delegate;

    public ActionWrapper(final IWorkbenchWindow window, final IWorkbenchWindowActionDelegate delegate)
    {
        super();

        // The delegate is stored and initialised before it is given this wrapper, so by the time
        // addActionWrapper runs, the delegate has already seen its window.
        m_delegate = delegate;
        delegate.init(window);

        // Delegates such as the history actions keep the wrappers they receive here and toggle
        // their enablement from history events.
        if (delegate instanceof IActionDelegateInitializeable)
        {
        	IActionDelegateInitializeable action = (IActionDelegateInitializeable) delegate;
        	action.addActionWrapper(this);
        }
    }

    public ActionWrapper(final IWorkbenchWindow window, final IWorkbenchWindowActionDelegate delegate, final String text)
    {
        super(text);

        m_delegate = delegate;
        delegate.init(window);

        if (delegate instanceof IActionDelegateInitializeable)
        {
        	IActionDelegateInitializeable action = (IActionDelegateInitializeable) delegate;
        	action.addActionWrapper(this);
        }
    }

    public ActionWrapper(
        final IWorkbenchWindow window,
        final IWorkbenchWindowActionDelegate delegate,
        final String text,
        final ImageDescriptor image)
    {
        super(text, image);

        m_delegate = delegate;
        delegate.init(window);

        if (delegate instanceof IActionDelegateInitializeable)
        {
        	IActionDelegateInitializeable action = (IActionDelegateInitializeable) delegate;
        	action.addActionWrapper(this);
        }
    }

    public ActionWrapper(
        final IWorkbenchWindow window,
        final IWorkbenchWindowActionDelegate delegate,
        final String text,
        final int style)
    {
        super(text, style);

        m_delegate = delegate;
        delegate.init(window);

        if (delegate instanceof IActionDelegateInitializeable)
        {
        	IActionDelegateInitializeable action = (IActionDelegateInitializeable) delegate;
        	action.addActionWrapper(this);
        }
    }

    /**
     * The view variants differ from the window variants only in calling init with the view part;
     * the same registration with IActionDelegateInitializeable follows.
     */
    public ActionWrapper(final IViewPart view, final IViewActionDelegate delegate)
    {
        super();

        m_delegate = delegate;
        delegate.init(view);

        if (delegate instanceof IActionDelegateInitializeable)
        {
        	IActionDelegateInitializeable action = (IActionDelegateInitializeable) delegate;
        	action.addActionWrapper(this);
        }
    }

    public ActionWrapper(final IViewPart view, final IViewActionDelegate delegate, final String text)
    {
        super(text);

        m_delegate = delegate;
        delegate.init(view);

        if (delegate instanceof IActionDelegateInitializeable)
        {
        	IActionDelegateInitializeable action = (IActionDelegateInitializeable) delegate;
        	action.addActionWrapper(this);
        }
    }

    public ActionWrapper(final IViewPart view, final IViewActionDelegate delegate, final String text, final ImageDescriptor image)
    {
        super(text, image);

        m_delegate = delegate;
        delegate.init(view);

        if (delegate instanceof IActionDelegateInitializeable)
        {
        	IActionDelegateInitializeable action = (IActionDelegateInitializeable) delegate;
        	action.addActionWrapper(this);
        }
    }

    public ActionWrapper(
        final IViewPart view,
        final IViewActionDelegate delegate,
        final String text,
        final int style)
    {
        super(text, style);

        m_delegate = delegate;
        delegate.init(view);

        if (delegate instanceof IActionDelegateInitializeable)
        {
        	IActionDelegateInitializeable action = (IActionDelegateInitializeable) delegate;
        	action.addActionWrapper(this);
        }
    }

    public void run()
    {
        super.run();

        // The wrapper itself is passed as the IAction, so anything the delegate changes on that
        // action, such as enablement, shows on this wrapper.
        m_delegate.run(this);
    }

    public void dispose()
    {
        // A delegate that is a workbench action is disposed through that interface first; a plain
        // view delegate matches neither branch and is left as is.
        if (m_delegate instanceof ActionFactory.IWorkbenchAction)
        {
            ActionFactory.IWorkbenchAction workbenchAction = (ActionFactory.IWorkbenchAction) m_delegate;
            workbenchAction.dispose();
        }
        else if (m_delegate instanceof IWorkbenchWindowActionDelegate)
        {
            ((IWorkbenchWindowActionDelegate) m_delegate).dispose();
        }
    }

    /**
     * Overrides only to forward to Action.setEnabled; delegates call it on the wrappers they
     * collected through addActionWrapper.
     */
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
    }
}
