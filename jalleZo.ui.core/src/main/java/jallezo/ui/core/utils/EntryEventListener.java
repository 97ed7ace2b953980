/*
 * Handles DOM context-menu events from an embedded Mozilla browser by offering searches for the
 * text under the pointer. handleEvent climbs from the event target to the nearest span of class tt
 * through findSpan and reads its text with XulUtil.readNodeValues. It then builds the menu lazily:
 * menuAboutToShow creates one search action per configured detail-view search field, each looking
 * up the word while excluding the entry on display. The menu opens at the mouse's screen position.
 */
package jallezo.ui.core.utils;

import jallezo.ui.core.actions.AdvancedSearchFieldSearchAction;
import jallezo.ui.core.activator.Activator;
import jallezo.ui.core.search.DetailEntry;
import jallezo.ui.core.search.SearchEntryProviderUtil;
import jallezo.ui.core.search.SearchException;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Menu;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMEvent;
import org.mozilla.interfaces.nsIDOMEventListener;
import org.mozilla.interfaces.nsIDOMMouseEvent;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsISupports;

final class EntryEventListener implements nsIDOMEventListener {
	
	private DetailEntry detailEntry;
	private Browser browser;

	EntryEventListener(DetailEntry detailEntry, Browser browser)
	{
		this.detailEntry = detailEntry;
		this.browser = browser;
	}

	/**
	 * Returns itself for the two interface ids listed and null for any other, which tells the
	 * caller that interface is unsupported.
	 */
	public nsISupports queryInterface(String uuid) {
		if (uuid.equals("{df31c120-ded6-11d1-bd85-00805f8ae3f4}"))
			return this; /* See nsIDOMEventListener */
		if (uuid.equals("{00000000-0000-0000-c000-000000000046}")) /* See nsISupports */
			return this;
		return null;
	}

	public void handleEvent(nsIDOMEvent event) {
		nsIDOMElement element = (nsIDOMElement) event.getTarget().queryInterface("{a6cf9078-15b3-11d2-932e-00805f8add32}");
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// With remove-all-when-shown set, the listener rebuilds the entries on every show instead
		// of letting them accumulate.
		menuMgr.setRemoveAllWhenShown(true);
		//find our span element
		nsIDOMElement span = findSpan(element);
		// A click outside any tt span opens no menu.
		if (span == null) 
			return;

		StringBuilder wordBuilder = new StringBuilder();
		XulUtil.readNodeValues(span, wordBuilder);

		String word = wordBuilder.toString(); 
		// Whitespace-only text also opens no menu.
		if (word != null) {
			word = word.trim();
			if (word.length() == 0) 
				return;
		}

		// Copied into a final local so the anonymous listener can capture it.
		final String value = word;
		menuMgr.addMenuListener(new IMenuListener() {

			public void menuAboutToShow(IMenuManager manager) {
				String[] searchFields = Activator.getConfiguration().getDetailViewSearchFields();
				for (String field: searchFields)
				{
					try {
						// excludeCurrent=true adds an ID option of "!" plus the shown entry's id.
						// A field whose provider throws is skipped after printing the trace, so
						// the remaining fields still appear.
						manager.add(new AdvancedSearchFieldSearchAction(	field, value, SearchEntryProviderUtil.getSearchEntryProvider(field, value, true, false, detailEntry)));
					} catch (SearchException e) {
						e.printStackTrace();
					}
				}
			}
		});

		Menu menu = menuMgr.createContextMenu(browser);
		nsIDOMMouseEvent mouseEvent = (nsIDOMMouseEvent) event
				.queryInterface("{ff751edc-8b02-aae7-0010-8301838a3123}");
		menu.setLocation(mouseEvent.getScreenX(), mouseEvent.getScreenY());
		menu.setVisible(true);
	}

	/**
	 * Recursively climbs parent links until it reaches an element named SPAN whose class attribute
	 * is exactly "tt", so a span with several classes does not match. Non-element nodes are passed
	 * over, and climbing past the root yields null.
	 */
	private nsIDOMElement findSpan(nsIDOMNode node)
	{
		if (node == null) 
			return null;  
		nsIDOMElement element = (nsIDOMElement) node
				.queryInterface("{a6cf9078-15b3-11d2-932e-00805f8add32}");
		if (element == null) {
			return findSpan(node.getParentNode());
		}
		if ("SPAN".equals(element.getNodeName()) && "tt".equals(element.getAttribute("class"))) //$NON-NLS-1$
			return element;

		return findSpan(element.getParentNode());
	}
}
