package jallezo.tests;

import jallezo.ui.core.actions.JalleZoActionFactory;
import jallezo.ui.core.views.DetailView;
import jallezo.ui.core.views.DocumentNavigateable;
import jallezo.ui.core.views.HistoryView;
import jallezo.ui.core.views.IndexView;
import jallezo.ui.core.views.PreferiteView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.actions.ActionFactory;

/**
 * The index, the detail view with its links and in-document search, the
 * detail history and the history view, the view selection and the external
 * entries, as a user drives them.
 */
public class IndexDetailScenario extends Scenario {

	@Override
	protected void drive(int run) throws Exception {
		IViewPart index = view(IndexView.ID);
		IViewPart detail = view(DetailView.ID);
		IViewPart history = view(HistoryView.ID);

		// the window: the views, and the menus and tool bar made of every factory's action
		List<String> ids = new ArrayList<String>(Arrays.asList("jallezo.export", "copy", "quit"));
		// Every declared field must be a static ActionFactory: get(null) throws for an instance
		// field, and the cast fails for any other type.
		for (Field factory : JalleZoActionFactory.class.getDeclaredFields()) {
			ids.add(((ActionFactory) factory.get(null)).getId());
		}
		List<String> missing = new ArrayList<String>();
		for (String id : ids) {
			if (action(id) == null) {
				missing.add(id);
			}
		}
		// An empty list, recorded as "[]", means every action was found.
		see("window.missing", missing);
		for (String view : new String[] { "index", "detail", "history", "preferite", "search" }) {
			see("window." + view, view("jalleZo.ui.views." + view) != null);
		}

		// the start page and its local page
		waitUntil(() -> "JalleZo".equals(evaluate("return document.title")));
		click("a[href^='localhtml:']");
		waitUntil(() -> "Guida".equals(evaluate("return document.title")));
		see("localhtml.title", evaluate("return document.title"));

		// index: typing jumps to the first match, the text is shortened until something matches
		Combo input = find(index, Combo.class).get(0);
		// "cas" jumps to its first match, casa; the label then reads "9 / 31".
		input.setText("cas");
		see("index.typed", waitForEntry("casa"));
		see("index.count", count(index));
		((DocumentNavigateable) index).nextDocument();
		see("index.next", waitForEntry("casale"));
		see("index.next.count", count(index));
		// "casx" matches nothing. The detail stays on casa and the field turns red.
		input.setText("casx");
		see("index.nomatch", waitForEntry("casa"));
		see("index.nomatch.background", input.getBackground().getRGB());

		// detail: the tooltips of the labels
		see("detail.tooltip", evaluate("return document.querySelector('span.tt').title + '=' + document.querySelector('span.tt').textContent"));

		// in-document search: the hits are marked, next and previous hit move between them
		Text search = find(detail, Text.class).get(0);
		// Button order follows the widget tree: [0] searches and [1] clears. Reordering them in
		// the view breaks these steps.
		Button[] buttons = find(detail, Button.class).toArray(new Button[0]);
		search.setText("casa");
		buttons[0].notifyListeners(SWT.Selection, null);
		// The count is a Double, or null while the page is loading, so the type is checked before
		// the cast.
		waitUntil(() -> evaluate("return document.querySelectorAll('span.HL').length") instanceof Double
				&& (Double) evaluate("return document.querySelectorAll('span.HL').length") > 0);
		see("search.hits", evaluate("return document.querySelectorAll('span.HL').length"));
		see("search.background", search.getBackground().getRGB());
		IAction next = action("next");
		see("search.next.enabled", next.isEnabled());
		next.run();
		// The position of the current hit is read from the body's onload attribute, e.g.
		// scrollToId('hl_2_1') for the second hit.
		waitUntil(() -> "scrollToId('hl_2_1')".equals(evaluate("return document.body.getAttribute('onload')")));
		see("search.next.onload", evaluate("return document.body.getAttribute('onload')"));
		see("search.previous.enabled", action("previous").isEnabled());
		action("previous").run();
		waitUntil(() -> "scrollToId('hl_1_1')".equals(evaluate("return document.body.getAttribute('onload')")));
		see("search.previous.onload", evaluate("return document.body.getAttribute('onload')"));
		search.setText("xyzzy");
		buttons[0].notifyListeners(SWT.Selection, null);
		see("search.notfound.background", search.getBackground().getRGB());
		buttons[1].notifyListeners(SWT.Selection, null);
		waitUntil(() -> Double.valueOf(0).equals(evaluate("return document.querySelectorAll('span.HL').length")));
		see("search.cleared.hits", evaluate("return document.querySelectorAll('span.HL').length"));
		see("search.cleared.text", search.getText());

		// copy: the selection of the page goes to the clipboard through Edit > Copy
		page.activate(detail);
		browser().execute("window.getSelection().selectAllChildren(document.querySelector('h1'))");
		// Lets the selection reach the page before Copy runs.
		pause(200);
		action("copy").runWithEvent(new Event());
		pause(300);
		Clipboard clipboard = new Clipboard(display);
		// Reads the clipboard text, trimmed, then disposes the Clipboard.
		see("copy", String.valueOf(clipboard.getContents(TextTransfer.getInstance())).trim());
		clipboard.dispose();

		// links: a cross reference, the previous entry of the history
		click("a[href$='Lemma00002']");
		see("xref", waitForEntry("casale"));
		click("a[href^='historyprevious:']");
		see("historyprevious", waitForEntry("casa"));

		// history back and forward actions
		IAction back = action("historyBack");
		see("historyback.enabled", back.isEnabled());
		back.run();
		see("historyback", waitForEntry("casale"));
		action("historyForward").run();
		see("historyforward", waitForEntry("casa"));

		// history view: newest first, selecting shows the entry
		see("history.rows", String.join(",", rows(history)));
		((DocumentNavigateable) history).previousDocument();
		see("history.first", waitForEntry("casale"));
		see("history.first.count", count(history));
		((DocumentNavigateable) history).nextDocument();
		see("history.next", waitForEntry("casa"));
		see("history.next.count", count(history));

		// language toggles
		IAction language1 = toggle(index, "language1");
		// The state is set before run(), since run() acts on the checked state. Unchecked leaves
		// only the second language: "1 / 15".
		language1.setChecked(false);
		language1.run();
		see("languages.2.count", count(index));
		see("languages.2.first", rows(index).get(0));
		language1.setChecked(true);
		language1.run();
		// Only the total after " / " is kept, so the position of the selected row does not matter.
		see("languages.both.count", count(index).replaceAll(".* / ", ""));


		// view selection
		for (String view : new String[] { "index", "detail", "history", "preferite", "search" }) {
			action("jalleZo.ui.viewselection." + view).run();
			see("viewselection." + view, page.getActivePart().getSite().getId());
		}

		// external entries
		action("toolbarExternalEntries").run();
		see("external", waitForEntry("Verbi irregolari inglesi"));
		see("external.links", evaluate("return document.querySelectorAll('a[href$=\"Lemma00022\"]').length"));
		see("external.history", String.join(",", rows(history)));

		// views closed, then reopened as Window > Show View does: nothing fails while the detail
		// view is closed, and the actions and the views reach the reopened views
		List<String> errors = loggedErrors();
		// With the detail view closed, these steps must not fail.
		page.hideView(detail);
		action("historyBack").run();
		((DocumentNavigateable) history).previousDocument();
		input.setText("mare");
		action("toolbarExternalEntries").run();
		for (String view : new String[] { "index", "detail", "history", "preferite", "search" }) {
			page.hideView(view("jalleZo.ui.views." + view));
			page.showView("jalleZo.ui.views." + view);
			// Another view is made active first, so the selection action has to change the active
			// part: preferite before history, history before the rest.
			page.activate(view(view.equals("history") ? PreferiteView.ID : HistoryView.ID));
			action("jalleZo.ui.viewselection." + view).run();
			see("reopened.viewselection." + view, page.getActivePart().getSite().getId());
		}
		// The Combo found earlier belongs to the closed index view, so the reopened one is looked
		// up.
		input = find(view(IndexView.ID), Combo.class).get(0);
		input.setText("mare");
		see("reopened.index", waitForEntry("mare"));
		click("a[href^='preferite:']");
		// the views that follow the detail view, reopened after it has shown an entry
		for (String view : new String[] { HistoryView.ID, PreferiteView.ID }) {
			page.hideView(view(view));
			page.showView(view);
		}
		input.setText("sole");
		waitForEntry("sole");
		click("a[href^='preferite:']");
		see("reopened.preferite", String.join(",", rows(view(PreferiteView.ID))));
		see("reopened.history.rows", String.join(",", rows(view(HistoryView.ID))));
		action("historyBack").run();
		see("reopened.historyback", waitForEntry("mare"));
		// With the preferite view closed, the bookmark link must leave the page on mare.
		page.hideView(view(PreferiteView.ID));
		click("a[href^='preferite:']");
		pause(500);
		see("closed.preferite.page", evaluate("return document.querySelector('h1').textContent.trim()"));
		page.showView(PreferiteView.ID);
		// History forward while the detail view is closed, and again once it is shown.
		page.hideView(view(DetailView.ID));
		action("historyForward").run();
		((DocumentNavigateable) view(PreferiteView.ID)).nextDocument();
		page.showView(DetailView.ID);
		action("historyForward").run();
		see("reopened.historyforward", waitForEntry("sole"));
		// Switching between reopened parts must log no errors either.
		page.activate(view(DetailView.ID));
		page.activate(view(IndexView.ID));
		see("reopened.errors", errors);
	}

	private void click(String selector) {
		// The selector sits inside double quotes in the script, so it may only use single quotes.
		browser().execute("document.querySelector(\"" + selector + "\").click()");
	}

	private static IAction toggle(IViewPart view, String language) {
		for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
			// The first tool bar item whose id ends with the name; null if there is none.
			if (item.getId() != null && item.getId().endsWith(language)) {
				return ((ActionContributionItem) item).getAction();
			}
		}
		return null;
	}
}
