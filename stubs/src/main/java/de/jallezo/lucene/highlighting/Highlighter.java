/* Stand-in for the highlighter of the dictionary reader de.jallezo.lucene (not to be had). */
package de.jallezo.lucene.highlighting;

import de.jallezo.lucene.index.reader.AdvancedSearcher;
import de.jallezo.lucene.index.reader.HeadwordSearcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Marks the hits of a query in the XML of an entry: hit N, of the M-th word
 * of the query, becomes <code>&lt;a name="hl_N_M"/&gt;&lt;span class="HL"&gt;hit&lt;/span&gt;</code>.
 * A label of a label field is a hit when its key is asked for.
 */
public class Highlighter {

	private static final Highlighter INSTANCE = new Highlighter();

	private static final Pattern TAG_OR_TEXT = Pattern.compile("<[^>]*>|[^<]+");

	private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+");

	private static final Pattern LABEL = Pattern.compile("<label field=\"([^\"]*)\" key=\"([^\"]*)\"");

	public static Highlighter getInstance() {
		return INSTANCE;
	}

	public String highlight(String xml, Map<String, String> query) {
		List<String> words = new ArrayList<String>();
		List<String> labels = new ArrayList<String>();
		for (Map.Entry<String, String> option : query.entrySet()) {
			if (option.getValue() == null || option.getKey().equals("ID")) {
				continue;
			}
			for (String word : option.getValue().split("[^\\p{L}\\p{N}*@_]+")) {
				if (AdvancedSearcher.LABEL_FIELDS.contains(option.getKey())) {
					labels.add(option.getKey() + ' ' + word);
				} else if (!word.isEmpty() && !word.matches("AND|OR|NOT")) {
					words.add(HeadwordSearcher.sortString(word));
				}
			}
		}
		StringBuilder out = new StringBuilder();
		int hits = 0;
		boolean inLabel = false;
		Matcher part = TAG_OR_TEXT.matcher(xml);
		while (part.find()) {
			String text = part.group();
			if (text.startsWith("<")) {
				Matcher label = LABEL.matcher(text);
				inLabel = label.lookingAt() && isAskedFor(labels, label.group(1), label.group(2));
				out.append(text);
			} else if (inLabel) {
				out.append(mark(++hits, 1, text));
			} else {
				Matcher word = WORD.matcher(text);
				int last = 0;
				while (word.find()) {
					int index = indexOf(words, HeadwordSearcher.sortString(word.group()));
					if (index >= 0) {
						out.append(text, last, word.start()).append(mark(++hits, index + 1, word.group()));
						last = word.end();
					}
				}
				out.append(text.substring(last));
			}
		}
		return out.toString();
	}

	private static boolean isAskedFor(List<String> labels, String field, String key) {
		for (String label : labels) {
			if ((field + ' ' + key).equals(label) || (field + ' ' + key).startsWith(label + '@')) {
				return true;
			}
		}
		return false;
	}

	/** @return the place of the word among the query's words (which may end with *), -1 if not there */
	private static int indexOf(List<String> words, String word) {
		for (int i = 0; i < words.size(); i++) {
			String asked = words.get(i);
			if (asked.endsWith("*") ? word.startsWith(asked.substring(0, asked.length() - 1)) : word.equals(asked)) {
				return i;
			}
		}
		return -1;
	}

	private static String mark(int hit, int word, String text) {
		return "<a name=\"hl_" + hit + "_" + word + "\"/><span class=\"HL\">" + text + "</span>";
	}
}
