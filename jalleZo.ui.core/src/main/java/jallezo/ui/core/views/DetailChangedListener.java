package jallezo.ui.core.views;

import jallezo.ui.core.search.IndexEntry;

/**
 * If any view want's to listen for Changes in other views that show detailed
 * entries they can implement this interface in order to get notified about
 * changes in detail view elements.
 * 
 */
public interface DetailChangedListener {

	/**
	 * Will be called when a new {@link IndexEntry} has been selected.
	 * 
	 * @param newEntry
	 *            the selected {@link IndexEntry} that should be shown in
	 *            details.
	 * @param source
	 *            the source where the new entry came from.
	 */
	public void detailEntryChanged(IndexEntry newEntry, Object source);
}
