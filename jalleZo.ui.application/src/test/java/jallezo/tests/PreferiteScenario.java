/*
 * Opens the workbench twice, as runs = 2 asks. The first run bookmarks headwords through the link
 * on their page, clears the list, bookmarks two more and adds one entry directly. The second run
 * reads what the bookmarks view kept across the restart and walks through it.
 */
package jallezo.tests;

import jallezo.ui.core.search.IndexEntryImpl;
import jallezo.ui.core.search.Language;
import jallezo.ui.core.search.Query;
import jallezo.ui.core.views.DocumentNavigateable;
import jallezo.ui.core.views.IndexView;
import jallezo.ui.core.views.MultiLanguageView;
import jallezo.ui.core.views.PreferiteView;

import java.lang.reflect.Constructor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.IViewPart;

/**
 * Bookmarks added with the link of the entry, sorted, cleared, and kept
 * across a restart of the workbench; a kept entry that the dictionary no
 * longer holds.
 */
public class PreferiteScenario extends Scenario {

	public PreferiteScenario() {
		runs = 2;
	}

	@Override
	protected void drive(int run) throws Exception {
		PreferiteView preferite = (PreferiteView) view(PreferiteView.ID);
		if (run == 1) {
			for (String headword : new String[] { "mare", "casa", "bello" }) {
				bookmark(headword);
			}
			see("added", String.join(",", rows(preferite)));
			// Pressing the view's first button is expected to empty the list.
			find(preferite, Button.class).get(0).notifyListeners(SWT.Selection, null);
			see("cleared", String.join(",", rows(preferite)));
			bookmark("sole");
			bookmark("amore");
			// The constructor is not public, so it is opened by reflection. The entry "zuppa" is
			// built without the dictionary, so the second run can find it missing.
			Constructor<IndexEntryImpl> entry = IndexEntryImpl.class.getDeclaredConstructor(String.class,
					Language.class, int.class, int.class, String.class, String.class, Query.class);
			entry.setAccessible(true);
			preferite.addAll(new IndexEntryImpl[] {
					entry.newInstance("Lemma99999", MultiLanguageView.LANGUAGE_1, 0, 0, "zuppa", "zuppa", null) });
		} else {
			see("kept", String.join(",", rows(preferite)));
			((DocumentNavigateable) preferite).nextDocument();
			see("next", waitForEntry("sole"));
			// The answer is set up first, so its timer is already polling when nextDocument opens
			// the dialog for the missing entry.
			answer(dialog -> press(dialog, "gone.dialog", "OK"));
			((DocumentNavigateable) preferite).nextDocument();
			see("gone", String.join(",", rows(preferite)));
		}
	}

	/** Shows the entry and adds it with the bookmark link of its page. */
	private void bookmark(String headword) {
		IViewPart index = view(IndexView.ID);
		find(index, Combo.class).get(0).setText(headword);
		waitForEntry(headword);
		browser().execute("document.querySelector(\"a[href^='preferite:']\").click()");
		PreferiteView preferite = (PreferiteView) view(PreferiteView.ID);
		// The method returns only once the row is listed; waitUntil gives up after 20 seconds.
		waitUntil(() -> rows(preferite).contains(headword));
	}
}
