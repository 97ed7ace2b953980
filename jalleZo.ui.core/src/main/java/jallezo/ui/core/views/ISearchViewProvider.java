/*
 * Supplies a search entry provider and lets result listeners be added and removed.
 */
package jallezo.ui.core.views;

import jallezo.ui.core.search.SearchEntryProvider;

public interface ISearchViewProvider {

	public SearchEntryProvider getSearchEntryProvider();

	public void addResultListener(final IResultListener listener);

	public void removeResultListener(final IResultListener listener);

}
