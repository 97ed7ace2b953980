/*
 * Runs an advanced search over one or both languages and exposes its hits as index entries by
 * position. The constructor turns the language array into two flags, strips leading minus signs
 * from the query terms and asks AdvancedSearcher for the result set. getSize, isFuzzyResult and
 * get(int) then read from that searcher. Each entry carries the original query and the hit's
 * result icon.
 */
package jallezo.ui.core.search;

import de.jallezo.lucene.index.reader.AdvancedSearcher;

import jallezo.ui.core.views.MultiLanguageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LuceneSearchEntryProvider implements SearchEntryProvider {

    private AdvancedSearcher m_advancedSearcher = null;

    private Query m_query = null;

    /**
     * @param lang
     *            The languages to use
     * @param query
     *            The {@link Query}
     * @throws SearchException
     *             if the advanced search could not be created
     */
    protected LuceneSearchEntryProvider(Language[] lang, Query query)
            throws SearchException {
        // Both flags stay false unless the array holds exactly two languages, or one language with
        // index 1 or 2; null, an empty array or three languages leave both false.
        boolean lang1 = false;
        boolean lang2 = false;

        if (lang != null) {
            if (lang.length == 2) {
                lang1 = true;
                lang2 = true;
            } else if (lang.length == 1) {
                if (lang[0].getIndex() == 1) {
                    lang1 = true;
                    lang2 = false;
                } else if (lang[0].getIndex() == 2) {
                    lang1 = false;
                    lang2 = true;
                }
            }
        }

        Map<String, String> map = new HashMap<String, String>();

        // strip leading minus signs from the search terms
        Iterator<String> i = query.getQueryKeySet().iterator();
        while (i.hasNext()) {
            String key = i.next();
            String value = query.getQueryOption(key);
            // Removes a minus at the very start and after each space: "-foo bar -baz" becomes "foo
            // bar baz", "a-b" stays as it is, and "--x" loses only its first minus.
            value = value.replaceAll("^-", "").replaceAll(" -", " ");
            map.put(key, value);
        }

        // The stored query keeps the unstripped terms, so entries and getQuery still see "-foo".
        m_query = query;

        try {
            this.m_advancedSearcher = AdvancedSearcher.getInstance(map, lang1,
                    lang2);
        } catch (AdvancedSearcher.AdvancedSearchException e) {
            // The searcher's failure is rethrown as a SearchException carrying its key.
            throw new SearchException(e.getKey());
        }

    }

    /**
     * @return the size of found entries
     * @see jallezo.ui.core.search.EntryProvider#getSize()
     */
    public int getSize() {
        return m_advancedSearcher.getResultSize();
    }

    public boolean isFuzzyResult() {
        return m_advancedSearcher.isFuzzyResult();
    }

    /**
     * @param index
     *            the position of the {@link Entry}
     * @return the {@link Entry}
     * @see jallezo.ui.core.search.EntryProvider#get(int)
     */
    public Entry get(int index) {
        AdvancedSearcher.HeadwordEntry headwordEntry = m_advancedSearcher
                .getResultEntry(index);
        if (headwordEntry != null) {
            // Unlike the entries of the plain index provider, these entries keep the query and the
            // hit's result icon.
            IndexEntryImpl indexEntryImpl = new IndexEntryImpl(
                    headwordEntry.getId(),
                    headwordEntry.getLang() == 1 ? MultiLanguageView.LANGUAGE_1
                            : MultiLanguageView.LANGUAGE_2, headwordEntry
                            .getLangIndex(), headwordEntry.getCompoundIndex(),
                    headwordEntry.getText(), headwordEntry.getSortString(), m_query);
            indexEntryImpl.setResultIcon(headwordEntry.getResultIcon());
            return indexEntryImpl;
        }
        return null;
    }

    /**
     * @return the query
     * @see jallezo.ui.core.search.SearchEntryProvider#getQuery()
     */
    public Query getQuery() {
        return m_query;
    }
}
