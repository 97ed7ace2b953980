package jallezo.tests;

import jallezo.ui.core.actions.ActionWrapper;
import jallezo.ui.core.search.BackActionDelegate;
import jallezo.ui.core.search.ForwardActionDelegate;
import jallezo.ui.core.views.DetailView;
import jallezo.ui.core.views.DocumentNavigateable;
import jallezo.ui.core.views.ISearchView;
import jallezo.ui.core.views.IndexView;
import jallezo.ui.core.views.MultiLanguageView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IViewPart;

/**
 * The advanced search: fields and label pickers, results, the search history,
 * the detail view's context menu, the export, the language toggles.
 */
public class SearchScenario extends Scenario {

	private IViewPart search;

	private Text[] fields;

	@Override
	protected void drive(int run) throws Exception {
		// a monolingual dictionary: the search view is made with one toggle for both languages
		InstanceScope.INSTANCE.getNode("jalleZo.ui.core").putBoolean("isMonolingual", true);
		search = view(ISearchView.ID);
		page.activate(search);
		// The steps below address the view's text fields by position: 0 takes the full text, 1 the
		// word for similar results, 2 the label chosen in the picker.
		fields = find(search, Text.class).toArray(new Text[0]);

		search();
		see("empty.message", message());
		// Nothing has been searched yet, so the history has no step back.
		see("empty.history", action("searchhistoryBack").isEnabled());

		// full text, typed and run with Return after the detail view had the focus: results with
		// flags and result icons; the selected one is shown with its hits
		page.activate(view(DetailView.ID));
		// The search view is activated again so that the keys posted below reach its focused
		// field.
		page.activate(search);
		type("casa\r");
		// The results arrive after the Return key, so the rows are read only once there are some.
		waitUntil(() -> !rows(search).isEmpty());
		see("fulltext.rows", rows(search));
		see("fulltext.count", count(search));
		Table results = find(search, Table.class).get(0);
		see("fulltext.flag", results.getItem(0).getImage(0) == MultiLanguageView.LANGUAGE_1.getImage());
		see("fulltext.icon", results.getItem(0).getImage(1) != null);
		((DocumentNavigateable) search).nextDocument();
		((DocumentNavigateable) search).nextDocument();
		// Two steps from no selection select the second result, so the count reads "2 / 7".
		see("fulltext.shown", waitForEntry("casa"));
		see("fulltext.hits", evaluate("return document.querySelectorAll('span.HL').length"));
		see("fulltext.selected.count", count(search));

		// a label picked from its picker
		answer(dialog -> {
			Tree tree = find(dialog, Tree.class).get(0);
			tree.setSelection(tree.getItem(1));
			// A selection set by the program sends no Selection event in SWT, so the dialog's
			// listeners are notified by hand.
			tree.notifyListeners(SWT.Selection, new Event());
			press(dialog, "picker", "OK");
		});
		// The first button opens the picker; the answer above is registered before this so that it
		// is in place when the picker opens.
		find(search, Button.class).get(0).notifyListeners(SWT.Selection, new Event());
		see("label.field", fields[2].getText());
		// With the full text cleared, only the picked label limits the search.
		fields[0].setText("");
		search();
		see("label.rows", rows(search));
		((DocumentNavigateable) search).nextDocument();
		see("label.shown", waitForEntry("andare"));
		see("label.hits", evaluate("return document.querySelector('span.HL').textContent"));

		// the search history
		action("searchhistoryBack").run();
		// Both fields are joined with "|" so that the test tells "casa|" from "|verbo".
		see("back.fields", fields[0].getText() + "|" + fields[2].getText());
		see("back.rows", rows(search));
		action("searchhistoryForward").run();
		see("forward.fields", fields[0].getText() + "|" + fields[2].getText());
		// the same delegates contributed to the view
		new ActionWrapper(search, new BackActionDelegate()).run();
		// The wrapped delegates move through the same history as the view's actions.
		see("viewaction.back.fields", fields[0].getText() + "|" + fields[2].getText());
		new ActionWrapper(search, new ForwardActionDelegate()).run();
		see("viewaction.forward.fields", fields[0].getText() + "|" + fields[2].getText());

		// similar words, and a query that cannot run
		fields[2].setText("");
		// This word finds no entry, so the view falls back to similar words.
		fields[1].setText("gattto");
		search();
		see("fuzzy.rows", rows(search));
		see("fuzzy.message", message());
		// A lone opening quote makes the query fail, so the view shows why and lists nothing.
		fields[1].setText("\"casa");
		search();
		see("failing.message", message());
		see("failing.rows", rows(search));

		// the export of the results
		fields[1].setText("");
		fields[0].setText("casa");
		search();
		Path file = Files.createTempDirectory("export").resolve("results.txt");
		// The export opens a native file dialog and blocks, so the path and Return are scheduled
		// before it runs.
		display.timerExec(1500, () -> type(file + "\r"));
		IAction export = action("jallezo.export");
		see("export.enabled", export.isEnabled());
		export.run();
		// A missing file is recorded as a value rather than thrown, so the other steps still
		// report.
		see("export", Files.exists(file) ? Files.readAllLines(file) : "no file");

		// the language toggle: both languages, or the first only
		List<IContributionItem> toggles = Arrays.asList(search.getViewSite().getActionBars().getToolBarManager().getItems());
		// The monolingual preference set at the start leaves one toggle for both languages.
		see("toggles", toggles.size());
		IAction both = ((ActionContributionItem) toggles.get(0)).getAction();
		// The toggle acts on its checked state when run, so the state is set first.
		both.setChecked(false);
		both.run();
		search();
		see("italian.rows", rows(search));
		both.setChecked(true);
		both.run();
		search();
		see("both.rows", rows(search));

		// the detail view's context menu on a label, right-clicked with the pointer: its search in the configured fields
		Menu shown = browser().getMenu();
		find(view(IndexView.ID), Combo.class).get(0).setText("casa");
		waitForEntry("casa");
		// the page's menu is made once the page has loaded
		waitUntil(() -> browser().getMenu() != shown);
		Menu menu = browser().getMenu();
		List<String> items = new ArrayList<String>();
		// Items are recorded when the menu shows, with the disabled ones marked.
		menu.addListener(SWT.Show, event -> {
			for (MenuItem item : menu.getItems()) {
				items.add(item.getText() + (item.isEnabled() ? "" : " (disabled)"));
			}
		});
		// Label 1 comes first and is closed with Escape, so the menu of label 0 stays open for the
		// keyboard choice below.
		for (int label = 1; label >= 0; label--) {
			items.clear();
			rightClick(label);
			waitUntil(() -> !items.isEmpty());
			see("contextmenu.items." + label, items);
			if (label == 1) {
				type(SWT.ESC);
			}
		}
		// the first item of the second menu, chosen with the keyboard
		type(SWT.ARROW_DOWN);
		type("\r");
		// The menu's search runs later on the UI thread, so the wait needs both the active view
		// and its two rows.
		waitUntil(() -> page.getActivePart() == search && rows(search).size() == 2);
		see("contextmenu.active", page.getActivePart().getSite().getId());
		see("contextmenu.rows", rows(search));
		see("contextmenu.field", fields[0].getText());

		// with the search view closed, the menu's search does nothing; reopened, the search history
		// reaches it; with the detail view closed, selecting a result does nothing
		List<String> errors = loggedErrors();
		page.hideView(search);
		items.clear();
		rightClick(0);
		waitUntil(() -> !items.isEmpty());
		type(SWT.ARROW_DOWN);
		type("\r");
		// The menu's search runs after the menu closes; the pause lets it run while the search
		// view is closed.
		pause(300);
		search = page.showView(ISearchView.ID);
		// The reopened view has new widgets, so the fields are looked up again.
		fields = find(search, Text.class).toArray(new Text[0]);
		action("searchhistoryBack").run();
		see("reopened.back.fields", fields[0].getText());
		action("searchhistoryForward").run();
		see("reopened.forward.fields", fields[0].getText());
		page.hideView(view(DetailView.ID));
		((DocumentNavigateable) search).nextDocument();
		see("closed.errors", errors);
	}

	/**
	 * Presses every button labelled "Cerca"; with none, nothing is searched.
	 */
	private void search() {
		for (Button button : find(search, Button.class)) {
			if ("Cerca".equals(button.getText())) {
				button.notifyListeners(SWT.Selection, new Event());
			}
		}
	}

	/** @return the texts of the view's labels */
	private String message() {
		List<String> texts = new ArrayList<String>();
		for (Label label : find(search, Label.class)) {
			texts.add(label.getText());
		}
		// Joined with "|", so a message that sits between other labels appears as "|text|".
		return String.join("|", texts);
	}

	/** Types the text with the keyboard, into the focused field or the native file dialog. */
	private void type(String text) {
		for (char c : text.toCharArray()) {
			// Only '\r' is posted with a key code; every other character goes with key code 0.
			post(c == '\r' ? SWT.CR : 0, c);
		}
	}

	/** Presses the key in the open menu, with a moment before and after it, as a user takes. */
	private void type(int key) {
		pause(300);
		post(key, '\0');
		pause(300);
	}

	/**
	 * Moves the pointer onto the label of the page with the index and, as soon as the pointer
	 * is there, presses and releases the right button.
	 */
	private void rightClick(int label) {
		// The middle of the label's box, in the page's coordinates; JavaScript numbers come back
		// as Double.
		Object[] middle = (Object[]) evaluate("var r = document.querySelectorAll('span.tt')[" + label + "]"
				+ ".getBoundingClientRect(); return [r.left + r.width / 2, r.top + r.height / 2];");
		Point point = browser().toDisplay(((Double) middle[0]).intValue(), ((Double) middle[1]).intValue());
		List<Event> moves = new ArrayList<Event>();
		Listener arrival = moves::add;
		// The buttons are pressed only once the browser has seen the move, so the click lands on
		// the label.
		browser().addListener(SWT.MouseMove, arrival);
		Event move = new Event();
		move.type = SWT.MouseMove;
		move.x = point.x;
		move.y = point.y;
		display.post(move);
		waitUntil(() -> !moves.isEmpty());
		browser().removeListener(SWT.MouseMove, arrival);
		for (int type : new int[] { SWT.MouseDown, SWT.MouseUp }) {
			Event event = new Event();
			event.type = type;
			// Button 3 is the right button.
			event.button = 3;
			display.post(event);
		}
	}
}
