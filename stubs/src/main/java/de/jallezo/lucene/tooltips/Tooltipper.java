/* Stand-in for the tooltips of the dictionary reader de.jallezo.lucene (not to be had). */
package de.jallezo.lucene.tooltips;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gives each label of an entry that the tooltip table explains its
 * explanation: <code>&lt;span class="tt" title="explanation"&gt;label&lt;/span&gt;</code>.
 * The table is the properties file that the system property
 * jallezo.tooltips.location names.
 */
public class Tooltipper {

	public static final String TOOLTIPS_LOCATION = "jallezo.tooltips.location";

	private static final Pattern LABEL = Pattern.compile("(<label[^>]*>)([^<]+)(</label>)");

	private static Tooltipper instance;

	private final Properties table = new Properties();

	public static synchronized Tooltipper getInstance() throws IOException {
		if (instance == null) {
			instance = new Tooltipper();
		}
		return instance;
	}

	private Tooltipper() throws IOException {
		String location = System.getProperty(TOOLTIPS_LOCATION);
		if (location != null) {
			try (InputStream in = new URL(location).openStream()) {
				table.load(in);
			}
		}
	}

	public String tooltip(String xml) {
		Matcher label = LABEL.matcher(xml);
		StringBuilder out = new StringBuilder();
		while (label.find()) {
			String title = table.getProperty(label.group(2).trim());
			label.appendReplacement(out, Matcher.quoteReplacement(title == null ? label.group()
					: label.group(1) + "<span class=\"tt\" title=\"" + title.replace("\"", "&quot;") + "\">"
							+ label.group(2) + "</span>" + label.group(3)));
		}
		label.appendTail(out);
		return out.toString();
	}
}
