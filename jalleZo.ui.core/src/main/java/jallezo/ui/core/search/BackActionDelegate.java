/*
 * Toolbar action that moves the search view back one entry in the search history and brings that
 * view to the front. Init, from either a view or a workbench window, records the window, keeps the
 * view if it is a search view, and registers this delegate for enablement events of the history
 * named "SearchHistory". Dispose unregisters it. Back-direction enablement events are passed on to
 * every wrapper added through addActionWrapper.
 */
package jallezo.ui.core.search;

import jallezo.ui.core.actions.ActionWrapper;
import jallezo.ui.core.actions.IActionDelegateInitializeable;
import jallezo.ui.core.actions.viewselection.History;
import jallezo.ui.core.views.ISearchView;
import jallezo.ui.core.views.utils.HistoryEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class BackActionDelegate implements IViewActionDelegate,
IWorkbenchWindowActionDelegate, IActionDelegateInitializeable, History.EnablementListener {

    private IWorkbenchWindow m_window;
    private List<ActionWrapper> m_wrappers = new ArrayList<ActionWrapper>();

    public void run(IAction action) {
        History history = History.getInstance("SearchHistory"); //$NON-NLS-1$
        ISearchView searchView = getSearchView();
        // Does nothing when there is no earlier entry or no search view can be found, so
        // previous() is only called after hasPrevious() allowed it.
        if (!history.hasPrevious() || searchView == null) {
            return;
        }
        searchView.setHistoryEntry((HistoryEntry)history.previous());
        m_window.getActivePage().activate((IWorkbenchPart) searchView);
    }

  private ISearchView m_searchView;

  /**
   * Prefers the view the action was installed in; otherwise it looks the search view up by its id
   * in the window's active page, and yields null when no window is known.
   */
  private ISearchView getSearchView() {
    if (m_searchView != null) {
      return m_searchView;
    }
    if (m_window != null) {
      return (ISearchView) m_window.getActivePage()
        .findView("jalleZo.ui.views.search");  //$NON-NLS-1$
    }
    return null;
  }

  public void selectionChanged(IAction action, ISelection selection) {
    // No actions necessary
  }

  public void init(IViewPart view) {
    if (view instanceof ISearchView) {
    	m_searchView = (ISearchView) view;
    }
    m_window = view.getSite().getWorkbenchWindow();
    History
            .getInstance("SearchHistory").addEnablementListener(this); //$NON-NLS-1$
  }

  public void dispose() {
    History
            .getInstance("SearchHistory").removeEnablementListener(this); //$NON-NLS-1$
  }

  public void init(IWorkbenchWindow window) {
    m_window = window;
    History
            .getInstance("SearchHistory").addEnablementListener(this); //$NON-NLS-1$
  }

    public void addActionWrapper(ActionWrapper wrapper) {
        m_wrappers.add(wrapper);
    }

    /**
     * Forward state is ignored; the back action only mirrors the back direction.
     */
    public void setForwardEnabled(boolean enabled) {
    }

    public void setBackEnabled(boolean enabled) {
        Iterator<ActionWrapper> iter = m_wrappers.iterator();
        while (iter.hasNext())  {
            ActionWrapper wrapper = iter.next();
            wrapper.setEnabled(enabled);
        }
        
    }

}
