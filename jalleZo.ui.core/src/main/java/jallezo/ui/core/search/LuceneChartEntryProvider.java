package jallezo.ui.core.search;

import de.jallezo.lucene.index.reader.HeadwordSearcher;

import jallezo.ui.core.views.MultiLanguageView;

import java.io.IOException;

/**
 * <code>LuceneChartEntryProvider</code> is a provider class
 * using Lucene to provide the {@link ChartEntry} entries
 * 
 */
public class LuceneChartEntryProvider implements ChartEntryProvider {

    /**
     * Taken from HeadwordSearcher.getInstance() once, in the constructor.
     */
    protected HeadwordSearcher m_headwordSearcher = null;

    /**
     * @throws IOException if there is something wrong with the lucene-index
     */
    public LuceneChartEntryProvider() throws IOException {
        m_headwordSearcher = HeadwordSearcher.getInstance();
    }

    /**
     * @param id id of the entry
     * @param field the field to provide the data from
     * 
     * @return the {@link ChartEntry}
     * @see jallezo.ui.core.search.ChartEntryProvider#get(java.lang.String, java.lang.String)
     */
    public ChartEntry get(String id, String field) throws IOException {
        HeadwordSearcher.ChartEntry headwordEntry = m_headwordSearcher
                .getChartEntry(id);
        // An unknown id gives null instead of an entry.
        if (headwordEntry == null) {
            return null;
        }
        // A field matching none of the names below keeps this empty value.
        String value = "";
        // "GR_ALPHA" must match exactly, while the other names match as suffixes. For example,
        // "X_GR_DATE" selects the date.
        if (field.equals("GR_ALPHA")) {
            value = headwordEntry.getAlpha();
        } else if (field.endsWith("GR_DATE")) {
            value = headwordEntry.getDate();
        } else if (field.endsWith("GR_ETYM")) {
            value = headwordEntry.getEtym();
        } else if (field.endsWith("GR_GRAMM")) {
            value = headwordEntry.getGramm();
        } else if (field.endsWith("GR_LENGTH")) {
            value = headwordEntry.getLength();
        }
        // Language 1 maps to LANGUAGE_1. Every other language value, including 3, maps to
        // LANGUAGE_2.
        return new ChartEntryImpl(headwordEntry
                .getId(),
                headwordEntry.getLang() == 1 ? MultiLanguageView.LANGUAGE_1
                        : MultiLanguageView.LANGUAGE_2, headwordEntry
                        .getLangIndex(), headwordEntry.getCompoundIndex(),
                headwordEntry.getText(), value, field);
    }
}
