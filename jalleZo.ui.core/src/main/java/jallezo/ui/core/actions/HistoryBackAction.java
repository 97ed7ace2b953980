/*
 * Steps the detail view back through the history registered under the name "DetailHistory". On
 * init it subscribes to that history's enablement events; a change to back availability enables or
 * disables every wrapper this delegate was handed, and changes to forward availability are
 * ignored. Running it moves the history back one step and shows that entry in the detail view,
 * passing the history along.
 */
package jallezo.ui.core.actions;

import jallezo.ui.core.actions.viewselection.History;
import jallezo.ui.core.search.IndexEntry;
import jallezo.ui.core.views.DetailView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class HistoryBackAction implements IWorkbenchWindowActionDelegate, IActionDelegateInitializeable,
    History.EnablementListener
{
    private IWorkbenchWindow m_window;
    private DetailView m_detailView;
    /**
     * Wrappers received through addActionWrapper; all are toggled together by setBackEnabled.
     */
    private List<ActionWrapper> m_wrappers = new ArrayList<ActionWrapper>();

    public void dispose()
    {
        History.getInstance("DetailHistory").removeEnablementListener(this);
    }

    public void init(IWorkbenchWindow window)
    {
        m_window = window;

        History.getInstance("DetailHistory").addEnablementListener(this);
    }

    public void run(IAction action)
    {
        History history = History.getInstance("DetailHistory");
        DetailView detailView = getDetailView();

        // Nothing moves when there is no earlier entry or the detail view is not open, so the
        // history position only changes when the entry can actually be shown.
        if (!history.hasPrevious() || detailView == null)
            return;

        // The history is passed with the entry so the detail view knows where the entry came from.
        detailView.setEntry((IndexEntry) history.previous(), history);
    }

    public void selectionChanged(IAction action, ISelection selection)
    {
    }

    private DetailView getDetailView()
    {
        m_detailView = (DetailView) m_window.getActivePage().findView("jalleZo.ui.views.detail");

        return m_detailView;
    }

    public void addActionWrapper(ActionWrapper wrapper)
    {
        m_wrappers.add(wrapper);
    }

    public void setBackEnabled(boolean enabled)
    {
        for (Iterator<ActionWrapper> iter = m_wrappers.iterator(); iter.hasNext();)
        {
            ActionWrapper aw = iter.next();
            aw.setEnabled(enabled);
        }
    }

    /**
     * Forward availability belongs to the forward action, so this listener method ignores it.
     */
    public void setForwardEnabled(boolean enabled)
    {}
}
