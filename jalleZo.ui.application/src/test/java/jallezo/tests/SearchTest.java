/*
 * Checks the values that SearchScenario records for the advanced search: the empty query, full
 * text, the label picker, the history, fuzzy and failing queries, the export, the language toggle
 * and the detail view's context menu. The scenario runs once in the @BeforeAll step and fills one
 * shared map. Each test then only reads its own keys, so the tests need no order among themselves,
 * but all of them depend on that single run.
 */
package jallezo.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The search view and the searches that reach it (see SearchScenario).
 */
class SearchTest {

	/**
	 * The "casa" full-text results as a List's toString renders them. The full-text, back-history,
	 * export and both-languages checks all expect this same list.
	 */
	private static final String CASA = "[andare, casa, casale, essere, go, home, house]";

	private static Map<String, String> seen;

	@BeforeAll
	static void drive() throws Exception {
		// The scenario is named by its simple class name; the returned map holds every value it
		// recorded with see.
		seen = Equinox.run("SearchScenario");
	}

	@Test
	void anEmptyQueryIsRefusedWithAMessage() {
		// Expects no "error" value from the run; the other tests of the class do not check it
		// again.
		assertNull(seen.get("error"));
		// message() joins the view's labels with "|", so the pipes on both sides pin the text as
		// one whole label between others.
		assertTrue(seen.get("empty.message").contains("|Inserire almeno un criterio di ricerca.|"));
		assertEquals("false", seen.get("empty.history"));
	}

	@Test
	void fullTextSearchListsResultsAndShowsTheSelectedWithItsHits() {
		assertEquals(CASA, seen.get("fulltext.rows"));
		// Before any selection the count shows a dash; after the two nextDocument calls it reads
		// "2 / 7".
		assertEquals("- / 7", seen.get("fulltext.count"));
		assertEquals("true", seen.get("fulltext.flag"));
		assertEquals("true", seen.get("fulltext.icon"));
		assertEquals("true", seen.get("fulltext.shown"));
		// The JavaScript count comes back as a Double, hence "4.0" rather than "4".
		assertEquals("4.0", seen.get("fulltext.hits"));
		assertEquals("2 / 7", seen.get("fulltext.selected.count"));
	}

	@Test
	void aLabelPickedInItsPickerFindsTheEntriesWithIt() {
		assertEquals("verbo", seen.get("label.field"));
		assertEquals("[andare, be, book, essere, go, parlare, speak]", seen.get("label.rows"));
		assertEquals("true", seen.get("label.shown"));
		assertEquals("v.intr.", seen.get("label.hits"));
	}

	@Test
	void searchHistoryGoesBackAndForward() {
		// Each value is "full-text field|label field": back restores the "casa" search with an
		// empty label field, and forward restores the label-only search.
		assertEquals("casa|", seen.get("back.fields"));
		assertEquals(CASA, seen.get("back.rows"));
		assertEquals("|verbo", seen.get("forward.fields"));
		assertEquals("casa|", seen.get("viewaction.back.fields"));
		assertEquals("|verbo", seen.get("viewaction.forward.fields"));
		assertEquals("casa", seen.get("reopened.back.fields"));
		// After the view was closed and reopened, back reaches the earlier "casa" search and
		// forward returns to the context menu's "s.f." search.
		assertEquals("s.f.", seen.get("reopened.forward.fields"));
		// Expects no logged errors after the hidden-view menu search and the result selection with
		// the detail view closed.
		assertEquals("[]", seen.get("closed.errors"));
	}

	@Test
	void similarWordsAreAnnouncedAndAFailingQuerySaysWhy() {
		assertEquals("[gatto]", seen.get("fuzzy.rows"));
		assertTrue(seen.get("fuzzy.message").contains("|Nessuna voce trovata: risultati simili.|"));
		// Only the leading pipe is matched, because the label goes on after this text.
		assertTrue(seen.get("failing.message").contains("|La ricerca non è valida"));
		assertEquals("[]", seen.get("failing.rows"));
	}

	@Test
	void exportWritesTheResultsToTheChosenFile() {
		assertEquals("true", seen.get("export.enabled"));
		assertEquals(CASA, seen.get("export"));
	}

	@Test
	void theToggleOfAMonolingualDictionaryLimitsTheSearchToTheFirstLanguage() {
		// One toggle, because the scenario set the monolingual preference before opening the view.
		assertEquals("1", seen.get("toggles"));
		assertEquals("[andare, casa, casale, essere]", seen.get("italian.rows"));
		assertEquals(CASA, seen.get("both.rows"));
	}

	@Test
	void detailContextMenuSearchesTheRightClickedLabelInTheConfiguredFields() {
		// The scenario right-clicks label 1 first. A menu item whose search finds no entry is
		// listed with " (disabled)".
		assertEquals("[Cerca \"sempl.\" nel testo completo (22 voci), Cerca \"sempl.\" nei lemmi (nessuna voce) (disabled)]",
				seen.get("contextmenu.items.1"));
		assertEquals("[Cerca \"s.f.\" nel testo completo (2 voci), Cerca \"s.f.\" nei lemmi (2 voci)]",
				seen.get("contextmenu.items.0"));
		assertEquals("jalleZo.ui.views.search", seen.get("contextmenu.active"));
		// Arrow down and Return choose the first item, the full-text search for "s.f.", which the
		// count "2 voci" predicts as two rows.
		assertEquals("[città, marina]", seen.get("contextmenu.rows"));
		assertEquals("s.f.", seen.get("contextmenu.field"));
	}
}
