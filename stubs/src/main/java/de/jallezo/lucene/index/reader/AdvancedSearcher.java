/*
 * Stand-in for the dictionary reader de.jallezo.lucene (not to be had): the advanced search
 * over the Lucene index of HeadwordSearcher.
 */
package de.jallezo.lucene.index.reader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.FuzzyQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;

/**
 * One search: each key of the query is a clause on the field of that name.
 * <code>ID</code> keeps one entry, <code>ID</code> with "!id" leaves it out;
 * the label fields hold label keys (a key finds its sub-labels too); the
 * other fields take the query syntax of Lucene. When nothing matches, the
 * words are searched again fuzzily.
 */
public class AdvancedSearcher {

	/** the fields that hold label keys */
	public static final List<String> LABEL_FIELDS = Arrays.asList("GRAMMAR", "CATEGORY", "TYPE", "ETIMOLOGY",
			"DATATION", "GOVERN", "AUTHORS", "KEYWORD");

	private final List<HeadwordEntry> results = new ArrayList<HeadwordEntry>();

	private boolean fuzzy;

	public static AdvancedSearcher getInstance(Map<String, String> query, boolean lang1, boolean lang2)
			throws AdvancedSearchException {
		return new AdvancedSearcher(query, lang1, lang2);
	}

	private AdvancedSearcher(Map<String, String> query, boolean lang1, boolean lang2)
			throws AdvancedSearchException {
		try {
			HeadwordSearcher index = HeadwordSearcher.getInstance();
			search(index, build(query, lang1, lang2, false), "result_exact");
			String id = query.get(HeadwordSearcher.ID);
			// within the one entry the query keeps there is nothing similar to look for
			if (results.isEmpty() && (id == null || id.startsWith("!"))) {
				Query similar = build(query, lang1, lang2, true);
				if (similar != null) {
					search(index, similar, "result_fuzzy");
					fuzzy = !results.isEmpty();
				}
			}
		} catch (IOException e) {
			throw new AdvancedSearchException("Lucene.index.error.read");
		}
	}

	/** @return the query, null when it is to be fuzzy and has no words to be so */
	private static Query build(Map<String, String> query, boolean lang1, boolean lang2, boolean fuzzy)
			throws AdvancedSearchException, IOException {
		BooleanQuery.Builder builder = new BooleanQuery.Builder();
		BooleanQuery.Builder languages = new BooleanQuery.Builder();
		if (lang1) {
			languages.add(new TermQuery(new Term(HeadwordSearcher.LANG, "1")), Occur.SHOULD);
		}
		if (lang2) {
			languages.add(new TermQuery(new Term(HeadwordSearcher.LANG, "2")), Occur.SHOULD);
		}
		builder.add(languages.build(), Occur.FILTER);
		boolean words = false;
		for (Map.Entry<String, String> option : query.entrySet()) {
			String field = option.getKey();
			String value = option.getValue() == null ? "" : option.getValue().trim();
			if (value.isEmpty()) {
				continue;
			}
			if (field.equals(HeadwordSearcher.ID)) {
				boolean not = value.startsWith("!");
				builder.add(new TermQuery(new Term(field, not ? value.substring(1) : value)),
						not ? Occur.MUST_NOT : Occur.FILTER);
			} else if (LABEL_FIELDS.contains(field)) {
				BooleanQuery.Builder keys = new BooleanQuery.Builder();
				for (String key : value.split("[\\s,;]+")) {
					keys.add(new TermQuery(new Term(field, key)), Occur.SHOULD);
					keys.add(new PrefixQuery(new Term(field, key + "@")), Occur.SHOULD);
				}
				builder.add(keys.build(), Occur.MUST);
			} else if (fuzzy) {
				for (String word : words(field, value)) {
					builder.add(new FuzzyQuery(new Term(field, word)), Occur.MUST);
					words = true;
				}
			} else {
				QueryParser parser = new QueryParser(field, HeadwordSearcher.ANALYZER);
				parser.setDefaultOperator(QueryParser.Operator.AND);
				try {
					builder.add(parser.parse(value), Occur.MUST);
				} catch (ParseException e) {
					throw new AdvancedSearchException("AdvancedSearch.error.syntax");
				}
			}
		}
		if (fuzzy && !words) {
			return null;
		}
		return builder.build();
	}

	/** @return the analysed words of the value, without the operators of the query syntax */
	private static List<String> words(String field, String value) throws IOException {
		List<String> words = new ArrayList<String>();
		try (TokenStream tokens = HeadwordSearcher.ANALYZER.tokenStream(field,
				value.replaceAll("\\b(AND|OR|NOT)\\b", " "))) {
			CharTermAttribute term = tokens.addAttribute(CharTermAttribute.class);
			tokens.reset();
			while (tokens.incrementToken()) {
				words.add(term.toString());
			}
			tokens.end();
		}
		return words;
	}

	private void search(HeadwordSearcher index, Query query, String icon) throws IOException {
		for (ScoreDoc hit : index.search(query)) {
			String id = index.searcher.storedFields().document(hit.doc).get(HeadwordSearcher.ID);
			results.add(new HeadwordEntry(index.entries.get(id), icon));
		}
	}

	public int getResultSize() {
		return results.size();
	}

	public HeadwordEntry getResultEntry(int index) {
		return index >= 0 && index < results.size() ? results.get(index) : null;
	}

	/** @return true when nothing matched the query and the results are similar words */
	public boolean isFuzzyResult() {
		return fuzzy;
	}

	/** A result: an entry of the index with its result icon. */
	public static class HeadwordEntry extends HeadwordSearcher.HeadwordEntry {

		private final String resultIcon;

		HeadwordEntry(HeadwordSearcher.HeadwordEntry entry, String resultIcon) {
			super(entry);
			this.resultIcon = resultIcon;
		}

		/** @return the name of the icon of the result */
		public String getResultIcon() {
			return resultIcon;
		}
	}

	/** A query that cannot be run; the key names its message. */
	public static class AdvancedSearchException extends Exception {

		private static final long serialVersionUID = 2618203146516240093L;

		private final String key;

		public AdvancedSearchException(String key) {
			super(key);
			this.key = key;
		}

		public String getKey() {
			return key;
		}
	}
}
