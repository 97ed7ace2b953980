/*
 * Button-style action that reports how many search hits a field and word produce and, when run,
 * opens the search view with that query. The label is built once in the constructor from a message
 * key composed from the field name and whether the provider holds any entries; with zero entries
 * the action is disabled. Running it posts work to the display thread that finds the search view,
 * activates it, shows both language panes and passes the provider's query on.
 */
package jallezo.ui.core.actions;

import jallezo.ui.core.search.SearchEntryProvider;
import jallezo.ui.core.views.ISearchView;
import jallezo.ui.core.views.Messages;
import jallezo.ui.core.views.MultiLanguageView;

import java.text.MessageFormat;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class AdvancedSearchFieldSearchAction extends Action
{
    private static final String KEY_PREFIX = "AdvancedSearchFieldSearchAction.";
    private static final String KEY_WITH_RESULTS = ".results";
    private static final String KEY_NO_RESULTS = ".noresults";
    /**
     * Filled lazily by getSearchView and kept once a view is found.
     */
    private ViewPart m_searchView;
    private SearchEntryProvider m_searchEntryProvider;

    public AdvancedSearchFieldSearchAction(final String field, final String word, SearchEntryProvider searchEntryProvider)
    {
        super();

        m_searchEntryProvider = searchEntryProvider;
        // The size is read once here; the label and enablement do not follow later changes in the
        // provider.
        int size = searchEntryProvider.getSize();

        if (size == 0)
        {
            setEnabled(false);

            // set button text
            String message = Messages.getString(KEY_PREFIX + field + KEY_NO_RESULTS);
            // For field "author" the key is "AdvancedSearchFieldSearchAction.author.noresults",
            // formatted with the field as {0} and the word as {1}.
            setText(MessageFormat.format(message, new Object[] {field, word}));
        }
        else
        {
            // set button text
            String message = Messages.getString(KEY_PREFIX + field + KEY_WITH_RESULTS);
            // Same key scheme with ".results"; the hit count is the third argument, {2}, so a size
            // of 12 with field "author" formats that message with "author", the word and 12.
            setText(MessageFormat.format(message, new Object[] {field, word, new Integer(size)}));
        }
    }

    public void run()
    {
        // The view switch runs asynchronously on the default display rather than inside the
        // caller's event handling.
        Display.getDefault().asyncExec(new Runnable()
        {
            public void run()
            {
                // If no search view is open on the active page nothing happens; the lookup is
                // retried on the next run because a null result is not cached.
                if (getSearchView() == null)
                    return;

                // switch to search view
                getActivePage().activate(getSearchView());

                // show both language panes
                ((MultiLanguageView) getSearchView()).setVisible(MultiLanguageView.LANGUAGE_1);
                ((MultiLanguageView) getSearchView()).setVisible(MultiLanguageView.LANGUAGE_2);

                // set query
                ((ISearchView) getSearchView()).setQuery(m_searchEntryProvider.getQuery());
            }
        });
    }

    /**
     * Finds the search view by its id on the active page the first time a non-null view is
     * returned and reuses that reference afterwards; the casts in run assume it is both a
     * MultiLanguageView and an ISearchView.
     */
    private ViewPart getSearchView()
    {
        if (m_searchView == null)
            m_searchView = (ViewPart) getActivePage().findView("jalleZo.ui.views.search");

        return m_searchView;
    }

    private IWorkbenchPage getActivePage()
    {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }
}
