/*
 * Static helpers that hook an embedded browser into the workbench. One tracks the text selection
 * for a copy action, one extracts the concatenated text of a DOM subtree, and one attaches a
 * search context menu. When a Mozilla web browser object exists, the menu is driven by
 * EntryEventListener on DOM contextmenu events; otherwise an SWT menu reads the last selection
 * from the page through script. Both paths offer one search action per configured detail-view
 * search field.
 */
package jallezo.ui.core.utils;

import jallezo.ui.core.actions.AdvancedSearchFieldSearchAction;
import jallezo.ui.core.search.DetailEntry;
import jallezo.ui.core.search.SearchEntryProviderUtil;
import jallezo.ui.core.search.SearchException;
import jallezo.ui.core.views.DetailView;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Menu;
import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIDOMEventListener;
import org.mozilla.interfaces.nsIDOMEventTarget;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMNodeList;
import org.mozilla.interfaces.nsIDOMRange;
import org.mozilla.interfaces.nsIDOMWindow;
import org.mozilla.interfaces.nsISelection;
import org.mozilla.interfaces.nsISelectionListener;
import org.mozilla.interfaces.nsISelectionPrivate;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.interfaces.nsIWebBrowser;

import xulrunner.runtime.Activator;

public class XulUtil {

	private XulUtil() {
		// static class should not be instantiated
	}

	static String[] EVENTNAMES = new String[] { "mousedown", "mouseup", "click", "dblclick", "contextmenu","keydown", "keyup", "keypress", "focus", "blur",
			"load", "beforeunload", "unload", "abort", "error", "submit", "reset", "change", "select", "input", "paint", "text", "compositionstart",
			"compositionend", "popupshowing", "popupshown", "popuphiding", "popuphidden", "close", "command", "broadcast", "commandupdate",
			"dragenter", "dragover", "dragexit", "dragdrop", "draggesture", "resize", "scroll", "overflow", "underflow", "overflowchanged",
			"DOMSubtreeModified", "DOMNodeInserted", "DOMNodeRemoved", "DOMNodeRemovedFromDocument", "DOMNodeInsertedIntoDocument",
			"DOMAttrModified", "DOMCharacterDataModified", "DOMActivate", "DOMFocusIn", "DOMFocusOut", "pageshow", "pagehide" };
	
	/**
	 * @param browser
	 * @param copyAction
	 */
	public static void addSelectionListener(Browser browser, DetailView.BrowserCopyAction copyAction) 
	{
		// Does nothing unless the xulrunner runtime reports itself available, so such browsers get
		// no selection tracking.
		if (Activator.isAvailable()) 
		{
			nsIWebBrowser webBrowser = (nsIWebBrowser) browser.getWebBrowser();
			nsIDOMWindow domWindow = webBrowser.getContentDOMWindow();
			nsISelectionPrivate selectionPrivate = (nsISelectionPrivate) domWindow.getSelection().queryInterface("{98552206-ad7a-4d2d-8ce3-b6fa2389298b}");
			
			nsISelectionListener listener = new nsISelectionListener() {

				public nsISupports queryInterface(String uuid) {
					if (uuid.equals("{a6cf90e2-15b3-11d2-932e-00805f8add32}")) {
						return this;
					}
					if (uuid.equals("{00000000-0000-0000-c000-000000000046}")) { /*
																				 * See
																				 * nsISupports
																				 */
						return this;
					}
					return null;
				}

				public void notifySelectionChanged(nsIDOMDocument aDoc, nsISelection aSel, short aReason) {
					// bit mask of the selection change reasons that update the copied text
					short pattern = 28;
					// Only reasons overlapping the mask refresh the text; any other change leaves
					// the copy action's selection as it was.
					if ((aReason & pattern) != 0) {
						
						StringBuilder text = new StringBuilder();
						// Ranges are appended in order with no separator. cloneContents yields a
						// document fragment, which readNodeValues descends into without touching
						// the live document.
						for (int i = 0; i < aSel.getRangeCount(); i++) {
							nsIDOMRange range = aSel.getRangeAt(i);
							readNodeValues(range
									.cloneContents(), text);

						}
						copyAction.setSelection(text.toString());						
					}
				}
			};
			selectionPrivate.addSelectionListener(listener);

		}		
	}
	
	/**
	 * @param node
	 * @param text
	 */
	public static void readNodeValues(nsIDOMNode node, StringBuilder text) 
	{
		if (node == null) return;
		// Depth-first walk: element and fragment nodes recurse into their children in order, text
		// nodes append their value, and other node types add nothing. For <b>a</b>b the builder
		// receives "ab".
		switch (node.getNodeType()) {
		case nsIDOMNode.ELEMENT_NODE:
		case nsIDOMNode.DOCUMENT_FRAGMENT_NODE:
			nsIDOMNodeList list = node.getChildNodes();
			for (int i = 0; i < list.getLength(); ++i) {
				readNodeValues(list.item(i), text);
			}
			break;
		case nsIDOMNode.TEXT_NODE:
			text.append(node.getNodeValue());
			break;
		}
	}
	
	/**
	 * @param browser
	 * @param detailEntry
	 */
	public static void addContextMenuListener(Browser browser, DetailEntry detailEntry)
	{
		// A null web browser object selects the fallback SWT menu path below.
		nsIWebBrowser webBrowser = (nsIWebBrowser) browser.getWebBrowser();
		if (webBrowser != null) 
		{
			nsIDOMWindow domWindow = webBrowser.getContentDOMWindow();
			nsIDOMEventTarget target = (nsIDOMEventTarget) domWindow.queryInterface("{1c773b30-d1cf-11d2-bd95-00805f8ae3f4}");
			nsIDOMEventListener listener = new EntryEventListener(detailEntry, browser);			
			// Registered with capture set, so the listener sees contextmenu events on their way
			// down to the target.
			target.addEventListener("contextmenu", listener, true);			
		}
		else
		{
			IMenuListener listener = new IMenuListener() 
			{
				public void menuAboutToShow(IMenuManager mgr)
				{
					// The word is whatever document.lastSelection holds in the page. A null result
					// leaves the field/word option out of each query, since
					// SearchEntryProviderUtil adds it only when both are non-null.
					String value = (String) browser.evaluate("return document.lastSelection;");
					String[] searchFields = jallezo.ui.core.activator.Activator.getConfiguration().getDetailViewSearchFields();
					for (String field: searchFields)
					{
						try {
							mgr.add(new AdvancedSearchFieldSearchAction(field, value, SearchEntryProviderUtil.getSearchEntryProvider(field, value, true, false, detailEntry)));
						} catch (SearchException e) {
							e.printStackTrace();
						}
					}					
				}
			};
			MenuManager menuMgr = new MenuManager();
			// Entries are rebuilt on each show, so the value reflects the selection at that
			// moment.
			menuMgr.setRemoveAllWhenShown(true);
			menuMgr.addMenuListener(listener);			
			Menu menu = menuMgr.createContextMenu(browser);
			// The menu becomes the control's own SWT menu, which SWT shows on right-click, rather
			// than being opened by hand as in EntryEventListener.
			browser.setMenu(menu);
			
		}
	}

	}
