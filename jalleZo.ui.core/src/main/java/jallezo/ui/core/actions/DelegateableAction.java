/*
 * Generic JFace action that forwards both running and selection changes to an action delegate,
 * passing itself as the IAction. Because it is a selection listener it can be attached to a viewer
 * so the delegate sees each new selection without extra wiring.
 */
package jallezo.ui.core.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.IActionDelegate;

public class DelegateableAction extends Action implements ISelectionChangedListener
{
    private IActionDelegate m_delegate;

    public DelegateableAction(final IActionDelegate delegate)
    {
        super();

        m_delegate = delegate;
    }

    public DelegateableAction(final IActionDelegate delegate, final String text)
    {
        super(text);

        m_delegate = delegate;
    }

    public DelegateableAction(final IActionDelegate delegate, final String text, final ImageDescriptor image)
    {
        super(text, image);

        m_delegate = delegate;
    }

    public DelegateableAction(final IActionDelegate delegate, final String text, final int style)
    {
        super(text, style);

        m_delegate = delegate;
    }

    public void run()
    {
        // Action's own run is called first, then the delegate runs with this object as its action.
        super.run();

        m_delegate.run(this);
    }

    public void selectionChanged(SelectionChangedEvent event)
    {
        // Only the selection is forwarded, not the event, and it is paired with this action so the
        // delegate can update it.
        m_delegate.selectionChanged(this, event.getSelection());
    }
}
