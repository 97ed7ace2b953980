/*
 * Exercises the core's entry providers on the sample dictionary of the config module: index size,
 * order and lookup, entry detail with highlighted hits, search by labels, text and id, the fuzzy
 * fallback, query errors and chart data. Every provider comes from the EntryProviderFactory
 * singleton.
 */
package jallezo.ui.core.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jallezo.ui.core.views.Messages;
import jallezo.ui.core.views.MultiLanguageView;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The search providers of the core over the dictionary of jalleZo.config, as
 * the views reach them through EntryProviderFactory.
 */
class LuceneProvidersTest {

	/**
	 * Both dictionary languages, used for the combined index and for every search.
	 */
	private static final Language[] BOTH = { MultiLanguageView.LANGUAGE_1, MultiLanguageView.LANGUAGE_2 };

	@BeforeAll
	static void data() {
		// A relative path, resolved against the working directory, so the tests must start in this
		// module's folder.
		String config = "../jalleZo.config/src/main/resources/";
		// Given to the providers as file URIs through system properties, set before any provider
		// is created.
		System.setProperty("jallezo.entries.location", Paths.get(config, "entries.xml").toUri().toString());
		System.setProperty("jallezo.tooltips.location", Paths.get(config, "tooltip").toUri().toString());
	}

	private static IndexEntryProvider index(Language... languages) throws Exception {
		return EntryProviderFactory.getInstance().getIndexEntryProvider(languages);
	}

	/**
	 * Reads entries by position up to getSize, casting each to IndexEntry.
	 */
	private static List<String> texts(EntryProvider provider) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < provider.getSize(); i++) {
			texts.add(((IndexEntry) provider.get(i)).getText());
		}
		return texts;
	}

	/**
	 * Takes option keys and values in pairs; an odd count makes keysAndValues[i + 1] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static SearchEntryProvider search(String... keysAndValues) throws SearchException {
		Query query = new Query();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			query.putQueryOption(keysAndValues[i], keysAndValues[i + 1]);
		}
		return EntryProviderFactory.getInstance().getSearchEntryProvider(BOTH, query);
	}

	@Test
	void indexListsEachLanguageSetInSortOrderWithItsPlaces() throws Exception {
		// The combined index below has 16 + 15 = 31 entries.
		assertEquals(16, index(MultiLanguageView.LANGUAGE_1).getSize());
		assertEquals(15, index(MultiLanguageView.LANGUAGE_2).getSize());
		List<String> both = texts(index(BOTH));
		assertEquals(31, both.size());
		// The combined list interleaves both languages in one order: "be" of language 2 falls
		// between "andare" and "beautiful".
		assertEquals(List.of("amore", "andare", "be", "beautiful", "bello"), both.subList(0, 5));
		assertEquals(List.of("città", "city"), both.subList(both.indexOf("città"), both.indexOf("città") + 2));

		IndexEntry be = (IndexEntry) index(MultiLanguageView.LANGUAGE_2).get(0);
		assertEquals("be", be.getText());
		assertEquals(MultiLanguageView.LANGUAGE_2, be.getLanguage());
		// "be" is first in the language-2 list (index 0) but third in the combined one (after
		// "amore" and "andare", so index 2).
		assertEquals(0, be.getLanguageIndex());
		assertEquals(2, be.getAggregateIndex());
	}

	@Test
	void lookupFindsTheFirstHeadwordStartingWithTheText() throws Exception {
		// Gives the first entry in order that starts with the text. "Citta" finds "città"
		// regardless of case and accent, language 2 alone gives "cat", and no match gives null.
		assertEquals("cane", ((IndexEntry) index(BOTH).get("ca")).getText());
		assertEquals("casale", ((IndexEntry) index(BOTH).get("casal")).getText());
		assertEquals("città", ((IndexEntry) index(BOTH).get("Citta")).getText());
		assertEquals("cat", ((IndexEntry) index(MultiLanguageView.LANGUAGE_2).get("ca")).getText());
		assertNull(index(BOTH).get("casx"));
	}

	@Test
	void detailOfAnEntryMarksTheHitsOfTheQueryAndExplainsItsLabels() throws Exception {
		Query query = new Query();
		query.putQueryOption(Query.FULLTEXT, "casa");
		DetailEntry casa = EntryProviderFactory.getInstance().getDetailEntryProvider().get("Lemma00001", query);
		String xml = casa.getXMLContent();
		assertEquals("casa", casa.getText());
		assertEquals(MultiLanguageView.LANGUAGE_1, casa.getLanguage());
		// The headword hit gets anchor hl_1_1 inside an HL span, and later hits are numbered on
		// (hl_2_1). Each label span carries its explanation as its title.
		assertTrue(xml.contains("<hw><a name=\"hl_1_1\"/><span class=\"HL\">casa</span></hw>"), xml);
		assertTrue(xml.contains("<a name=\"hl_2_1\"/>"), xml);
		assertTrue(xml.contains("<span class=\"tt\" title=\"sostantivo femminile\">s.f.</span>"), xml);

		DetailEntry list = EntryProviderFactory.getInstance().getDetailEntryProvider().get("ExtList00000", null);
		// An ExtList entry has language 3, and with a null query no hit anchors are written.
		assertEquals(MultiLanguageView.LANGUAGE_3, list.getLanguage());
		assertFalse(list.getXMLContent().contains("hl_"));
	}

	@Test
	void anUnknownEntryIsNotFound() throws Exception {
		DetailEntryProvider details = EntryProviderFactory.getInstance().getDetailEntryProvider();
		// An unknown id throws, whereas the chart provider below returns null for one.
		assertThrows(EntryNotFoundException.class, () -> details.get("Lemma99999", null));
	}

	@Test
	void searchByLabelFindsTheLabelAndItsSubLabels() throws Exception {
		// "verbo@intransitivo" gives six entries, and the parent label "verbo" also takes "book",
		// so the parent search also covers entries that have sub-labels.
		assertEquals(List.of("andare", "be", "essere", "go", "parlare", "speak"),
				texts(search(Query.GRAMMAR_LABELS, "verbo@intransitivo")));
		assertEquals(List.of("andare", "be", "book", "essere", "go", "parlare", "speak"),
				texts(search(Query.GRAMMAR_LABELS, "verbo")));
		// Two label options in one query narrow the result to the single entry "sole".
		assertEquals(List.of("sole"), texts(search(Query.KEYWORD_LABELS, "natura", Query.AUTHORS_LABELS, "Dante_Alighieri")));
	}

	@Test
	void searchByTextKeepsOrLeavesOutAnEntryById() throws Exception {
		SearchEntryProvider casa = search(Query.FULLTEXT, "casa");
		assertEquals(List.of("andare", "casa", "casale", "essere", "go", "home", "house"), texts(casa));
		assertFalse(casa.isFuzzyResult());
		assertEquals("result_exact", ((IndexEntry) casa.get(0)).getResultIcon());
		assertEquals(texts(casa), texts(search(Query.FULLTEXT, "-casa")));
		// The ID option keeps only that entry, a leading "!" leaves it out, and an id whose entry
		// lacks the text gives nothing.
		assertEquals(List.of("casa"), texts(search(Query.FULLTEXT, "casa", Query.ID, "Lemma00001")));
		assertEquals(List.of("andare", "casale", "essere", "go", "home", "house"),
				texts(search(Query.FULLTEXT, "casa", Query.ID, "!Lemma00001")));
		assertEquals(List.of(), texts(search(Query.FULLTEXT, "mare", Query.ID, "Lemma00001")));
	}

	@Test
	void searchFallsBackToSimilarWordsWhenNothingMatches() throws Exception {
		// "gattto" has no exact match, so the result is flagged fuzzy and brings "gatto" with the
		// fuzzy icon; a word close to nothing gives an empty, non-fuzzy result.
		SearchEntryProvider similar = search(Query.HEADWORDS, "gattto");
		assertTrue(similar.isFuzzyResult());
		assertEquals(List.of("gatto"), texts(similar));
		assertEquals("result_fuzzy", ((IndexEntry) similar.get(0)).getResultIcon());
		SearchEntryProvider nothing = search(Query.HEADWORDS, "qwertyuiop");
		assertFalse(nothing.isFuzzyResult());
		assertEquals(0, nothing.getSize());
	}

	@Test
	void aQueryThatCannotRunGivesTheKeyOfItsMessage() {
		// An unclosed quote cannot be parsed. The exception carries a message key, which must
		// resolve in Messages without the "!" marker.
		SearchException failure = assertThrows(SearchException.class, () -> search(Query.FULLTEXT, "\"casa"));
		assertEquals("AdvancedSearch.error.syntax", failure.getKey());
		assertFalse(Messages.getString(failure.getKey()).startsWith("!"));
	}

	@Test
	void chartDataGroupsAnEntryByEachField() throws Exception {
		ChartEntryProvider charts = EntryProviderFactory.getInstance().getChartEntryProvider();
		// The groups of one entry by initial letter, by length (4 for "casa"), by grammar
		// category, etymology and date. getField echoes the requested field, and an unknown id
		// gives null.
		assertEquals("C", charts.get("Lemma00001", Query.GR_ALPHA).getValue());
		assertEquals("4", charts.get("Lemma00001", Query.GR_LENGTH).getValue());
		assertEquals("sostantivo", charts.get("Lemma00001", Query.GR_GRAMM).getValue());
		assertEquals("latino", charts.get("Lemma00004", Query.GR_ETYM).getValue());
		assertEquals("1200", charts.get("Lemma00004", Query.GR_DATE).getValue());
		assertEquals(Query.GR_DATE, charts.get("Lemma00004", Query.GR_DATE).getField());
		assertNull(charts.get("Lemma99999", Query.GR_ALPHA));
	}
}
