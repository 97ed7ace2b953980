/*
 * Declares how a search view is given a query, with a flag on whether to execute it, or a history
 * entry, and holds two string identifiers.
 */
package jallezo.ui.core.views;

import jallezo.ui.core.search.Query;
import jallezo.ui.core.views.utils.HistoryEntry;

public interface ISearchView {

	public static final String HISTORY_ID = "SearchHistory";

	public static final String ID = "jalleZo.ui.views.search";

	public void setQuery(final Query query);

	public void setQuery(final Query query, final boolean execute);

	public void setHistoryEntry(HistoryEntry entry);

}
