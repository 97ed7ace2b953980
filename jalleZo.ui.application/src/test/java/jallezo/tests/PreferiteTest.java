/*
 * Checks the bookmarks PreferiteScenario recorded over two workbench runs, including the dialog
 * text shown when a kept entry is gone.
 */
package jallezo.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The bookmarks ("preferiti") across two runs of the workbench (see PreferiteScenario).
 */
class PreferiteTest {

	private static Map<String, String> seen;

	@BeforeAll
	static void drive() throws Exception {
		seen = Equinox.run("PreferiteScenario");
	}

	@Test
	void bookmarksAreAddedSortedClearedAndKeptAcrossARestart() {
		assertNull(seen.get("error"));
		// Added as mare, casa, bello, then listed sorted as bello, casa, mare.
		assertEquals("bello,casa,mare", seen.get("added"));
		assertEquals("", seen.get("cleared"));
		assertEquals("amore,sole,zuppa", seen.get("kept"));
		assertEquals("true", seen.get("next"));
	}

	@Test
	void aKeptEntryTheDictionaryNoLongerHoldsIsAnnouncedAndRemoved() {
		assertEquals("La voce non esiste più nel dizionario ed è stata tolta dai preferiti.", seen.get("gone.dialog"));
		// zuppa is dropped from the kept amore, sole, zuppa.
		assertEquals("amore,sole", seen.get("gone"));
	}
}
