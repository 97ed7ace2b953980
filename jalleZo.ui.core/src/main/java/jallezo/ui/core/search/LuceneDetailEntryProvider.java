/*
 * Builds the detail entry for an id. It reads the record from HeadwordSearcher, marks the query's
 * terms in the record's XML, adds tooltips, and maps the numeric language code to a Language
 * constant. The three engine helpers are obtained through getInstance once in the constructor and
 * reused by every get call.
 */
package jallezo.ui.core.search;

import de.jallezo.lucene.highlighting.Highlighter;
import de.jallezo.lucene.index.reader.HeadwordSearcher;
import de.jallezo.lucene.tooltips.Tooltipper;

import jallezo.ui.core.views.MultiLanguageView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * <code>LuceneDetailEntryProvider</code> uses the lucene engine to provide
 * the {@link DetailEntry} entries.
 * 
 */
public class LuceneDetailEntryProvider implements DetailEntryProvider {

    protected HeadwordSearcher m_headwordSearcher = null;

    protected Highlighter m_highlighter = null;

    protected Tooltipper m_tooltipper = null;

    /**
     * @throws IOException if there is something wrong with the lucene-index
     */
    public LuceneDetailEntryProvider() throws IOException {
        m_headwordSearcher = HeadwordSearcher.getInstance();
        m_highlighter = Highlighter.getInstance();
        m_tooltipper = Tooltipper.getInstance();
    }

    /**
     * @return the {@link DetailEntry}
     * @see jallezo.ui.core.search.DetailEntryProvider#get(java.lang.String, Query)
     */
    public DetailEntry get(String id, Query query) throws IOException {
        HeadwordSearcher.DetailEntry headwordEntry = m_headwordSearcher
                .getDetailEntry(id);
        // An unknown id raises the unchecked EntryNotFoundException instead of returning null.
        if (headwordEntry == null) {
            throw new EntryNotFoundException(id);
        }
        String xml = headwordEntry.getXml();
        // Highlighting runs only when a query is given; its options are copied key by key into a
        // plain map for the highlighter.
        if (query != null) {
            Map<String, String> map = new HashMap<String, String>();
            Set<String> queryKeySet = query.getQueryKeySet();
            Iterator<String> i = queryKeySet.iterator();
            while (i.hasNext()) {
                String key = i.next();
                String value = query.getQueryOption(key);
                map.put(key, value);
            }
           xml = m_highlighter.highlight(xml, map);
        }
        // Tooltips are added to the XML after any highlighting, whether or not a query was given.
        xml = m_tooltipper.tooltip(xml);
        Language lang;
        // Language code 1 maps to LANGUAGE_1, 2 maps to LANGUAGE_2, and any other code, such as 0
        // or 3, maps to LANGUAGE_3.
        switch (headwordEntry.getLang()) {
        case 1:
            lang = MultiLanguageView.LANGUAGE_1;
            break;
        case 2:
            lang = MultiLanguageView.LANGUAGE_2;
            break;
        default:
            lang = MultiLanguageView.LANGUAGE_3;
        }
        // The query is stored in the entry, so callers can still read it from the returned detail.
        return new DetailEntryImpl(headwordEntry.getId(), lang,
                        headwordEntry.getLangIndex(), headwordEntry
                                .getCompoundIndex(), headwordEntry.getText(),
                        headwordEntry.getSortString(), xml, query);
    }
}
