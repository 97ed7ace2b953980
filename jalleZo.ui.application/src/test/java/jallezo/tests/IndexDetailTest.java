/*
 * Checks, test by test, the values IndexDetailScenario recorded while it drove one workbench. Each
 * test reads them by key from a map filled once before all tests, so the tests never drive the UI
 * themselves and can run in any order. If a step of the scenario throws, the error key is set and
 * the keys of the later steps stay unset, so their tests fail on null.
 */
package jallezo.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the index, the detail view, the histories, the view selection
 * and the external entries, in the running workbench (see IndexDetailScenario).
 */
class IndexDetailTest {

	/**
	 * Background that the index combo and the in-document search field take when nothing matches,
	 * written in the text form of SWT's RGB.
	 */
	private static final String RED = "RGB {255, 170, 170}";

	private static Map<String, String> seen;

	@BeforeAll
	static void drive() throws Exception {
		// Runs the whole scenario once for the class; the tests below only compare strings from
		// this map.
		seen = Equinox.run("IndexDetailScenario");
	}

	@Test
	void theScenarioRanThrough() {
		assertNull(seen.get("error"));
	}

	@Test
	void theWindowHasEveryViewAndTheActionsOfEveryFactory() {
		assertEquals("[]", seen.get("window.missing"));
		for (String view : new String[] { "index", "detail", "history", "preferite", "search" }) {
			assertEquals("true", seen.get("window." + view), view);
		}
	}

	@Test
	void indexJumpsToTheTypedHeadwordAndCountsAndNavigates() {
		assertEquals("true", seen.get("index.typed"));
		// Typing "cas" lands on "casa", the ninth of 31 headwords, and nextDocument moves on to
		// "casale", the tenth, so the count reads "10 / 31".
		assertEquals("9 / 31", seen.get("index.count"));
		assertEquals("true", seen.get("index.next"));
		assertEquals("10 / 31", seen.get("index.next.count"));
		assertEquals("true", seen.get("index.nomatch"));
		assertEquals(RED, seen.get("index.nomatch.background"));
	}

	@Test
	void languageTogglesShowOneOrBothLanguages() {
		// With only language 2 the list holds 15 headwords, starting with "be". The scenario
		// strips everything up to " / " from the count with both languages on, so "n / 31" becomes
		// "31", the full list again.
		assertEquals("1 / 15", seen.get("languages.2.count"));
		assertEquals("be", seen.get("languages.2.first"));
		assertEquals("31", seen.get("languages.both.count"));
	}

	@Test
	void detailExplainsLabelsAndMovesBetweenTheHitsOfAQuery() {
		assertEquals("sostantivo femminile=s.f.", seen.get("detail.tooltip"));
		// The hit counts come back from JavaScript as Double, so String.valueOf gives "4.0" and
		// "0.0" rather than integers.
		assertEquals("4.0", seen.get("search.hits"));
		assertEquals("true", seen.get("search.next.enabled"));
		assertEquals("scrollToId('hl_2_1')", seen.get("search.next.onload"));
		assertEquals("scrollToId('hl_1_1')", seen.get("search.previous.onload"));
	}

	@Test
	void inDocumentSearchMarksTheFieldWhenNothingIsFoundAndClears() {
		assertEquals("RGB {255, 255, 255}", seen.get("search.background"));
		assertEquals(RED, seen.get("search.notfound.background"));
		assertEquals("0.0", seen.get("search.cleared.hits"));
		assertEquals("", seen.get("search.cleared.text"));
	}

	@Test
	void linksOpenLocalPagesCrossReferencesAndTheHistory() {
		assertEquals("Guida", seen.get("localhtml.title"));
		assertEquals("true", seen.get("xref"));
		assertEquals("true", seen.get("historyprevious"));
	}

	@Test
	void copyPutsTheSelectionOfThePageOnTheClipboard() {
		assertEquals("casa", seen.get("copy"));
	}

	@Test
	void historyActionsGoBackAndForward() {
		assertEquals("true", seen.get("historyback.enabled"));
		assertEquals("true", seen.get("historyback"));
		assertEquals("true", seen.get("historyforward"));
	}

	@Test
	void historyViewListsTheNewestFirstAndShowsTheSelected() {
		// previousDocument lands on row 1 of 2, which shows casale, and nextDocument moves to row
		// 2 of 2, which shows casa.
		assertEquals("casale,casa", seen.get("history.rows"));
		assertEquals("true", seen.get("history.first"));
		assertEquals("1 / 2", seen.get("history.first.count"));
		assertEquals("true", seen.get("history.next"));
		assertEquals("2 / 2", seen.get("history.next.count"));
	}

	@Test
	void viewSelectionActivatesEachView() {
		for (String view : new String[] { "index", "detail", "history", "preferite", "search" }) {
			assertEquals("jalleZo.ui.views." + view, seen.get("viewselection." + view));
		}
	}

	@Test
	void externalEntriesShowTheListWithoutAddingItToTheHistoryView() {
		assertEquals("true", seen.get("external"));
		assertEquals("1.0", seen.get("external.links"));
		// The history rows stay as they were before, with no row for "Verbi irregolari inglesi".
		assertEquals("be,casale,casa", seen.get("external.history"));
	}

	@Test
	void closedAndReopenedViewsAreReachedAgain() {
		// These are the errors the platform logged from just before the detail view was first
		// hidden, and the list must stay empty.
		assertEquals("[]", seen.get("reopened.errors"));
		for (String view : new String[] { "index", "detail", "history", "preferite", "search" }) {
			assertEquals("jalleZo.ui.views." + view, seen.get("reopened.viewselection." + view), view);
		}
		assertEquals("true", seen.get("reopened.index"));
		assertEquals("true", seen.get("reopened.historyback"));
		assertEquals("true", seen.get("reopened.historyforward"));
		// Only "sole" is expected: the history view was reopened while "mare" was shown, and
		// "sole" is the one entry opened after that.
		assertEquals("sole", seen.get("reopened.history.rows"));
		assertEquals("mare,sole", seen.get("reopened.preferite"));
		// Clicking the bookmark link while the bookmarks view is closed leaves the page on "mare".
		assertEquals("mare", seen.get("closed.preferite.page"));
	}
}
