/*
 * An EntryProvider that also exposes a Query through getQuery.
 */
package jallezo.ui.core.search;

public interface SearchEntryProvider extends EntryProvider 
{

	public Query getQuery();

}
