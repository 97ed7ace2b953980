/*
 * Shows a single entry, known only by its id, in the detail view. Each run builds a minimal
 * IndexEntry around the id given to the constructor, looks up the detail view on the window's
 * active page and hands the entry over when the view is open. init must be called before run
 * because the lookup uses the stored window.
 */
package jallezo.ui.core.actions;

import jallezo.ui.core.search.IndexEntry;
import jallezo.ui.core.search.Language;
import jallezo.ui.core.search.Query;
import jallezo.ui.core.views.DetailView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ExternalEntriesAction implements IWorkbenchWindowActionDelegate
{
    private DetailView m_detailView;
    private IWorkbenchWindow m_window;
    /**
     * Identifier fixed at construction; every entry this action creates carries it.
     */
    private String m_entryId;

    public ExternalEntriesAction(final String entryId)
    {
        m_entryId = entryId;
    }

    public void dispose()
    {
    }

    public void init(IWorkbenchWindow window)
    {
        m_window = window;
    }

    public void run(IAction action)
    {
        // create external entry
        IndexEntry entry = new IndexEntry()
        {
            public int getAggregateIndex()
            {
                return 0;
            }

            public String getId()
            {
                return m_entryId;
            }

            public int getLanguageIndex()
            {
                return 0;
            }

            public String getText()
            {
                return null;
            }

            public String getResultIcon()
            {
                return null;
            }

            public String getSortString()
            {
                return null;
            }

            public Language getLanguage()
            {
                return null;
            }

            public Query getQuery()
            {
                return null;
            }
        };

        // show it in detail view
        DetailView detailView = getDetailView();
        // When the detail view is not open on the active page the entry is dropped.
        if (detailView != null)
            detailView.setEntry(entry, m_detailView);
    }

    public void selectionChanged(IAction action, ISelection selection)
    {
    }

    private DetailView getDetailView()
    {
        // Looked up afresh on every call, so the field always reflects the latest lookup, null
        // included.
        m_detailView = (DetailView) m_window.getActivePage().findView("jalleZo.ui.views.detail");

        return m_detailView;
    }
}
