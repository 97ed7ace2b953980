package jallezo.ui.core.search;

import de.jallezo.lucene.index.reader.HeadwordSearcher;

import jallezo.ui.core.views.MultiLanguageView;

import java.io.IOException;

/**
 * <code>LuceneEntryProvider</code> is a provider class
 * using Lucene to provide the {@link Entry} entries
 * 
 */
public class LuceneEntryProvider implements IndexEntryProvider {

    /**
     * Both flags start false and are set only by setLanguageSet().
     */
    protected boolean m_lang1;

    protected boolean m_lang2;

    protected HeadwordSearcher m_headwordSearcher = null;

    /**
     * @throws IOException if there is something wrong with the lucene-index
     */
    public LuceneEntryProvider() throws IOException {
        m_headwordSearcher = HeadwordSearcher.getInstance();
    }

    /**
     * @param lang The languages to use
     */
    public void setLanguageSet(Language[] lang) {
        // Two languages turn on both flags, whichever they are. One language turns on only its own
        // index. A null or empty array, an array longer than two, or a single language with
        // another index leaves the flags as they were.
        if (lang != null) {
            if (lang.length == 2) {
                m_lang1 = true;
                m_lang2 = true;
            } else if (lang.length == 1) {
                if (lang[0].getIndex() == 1) {
                    m_lang1 = true;
                    m_lang2 = false;
                } else if (lang[0].getIndex() == 2) {
                    m_lang1 = false;
                    m_lang2 = true;
                }
            }
        }
    }

    /**
     * @return the size of found entries
     * @see jallezo.ui.core.search.EntryProvider#getSize()
     */
    public int getSize() {
        // The count depends on the current flags. It changes whenever the factory resets the
        // language set.
        return m_headwordSearcher.getSize(m_lang1, m_lang2);
    }

    /**
     * @param index the position of the {@link Entry}
     * @return the {@link Entry}
     * @see jallezo.ui.core.search.EntryProvider#get(int)
     */
    public Entry get(int index) {
        HeadwordSearcher.HeadwordEntry headwordEntry = m_headwordSearcher
                .getHeadwordEntry(index, m_lang1, m_lang2);
        if (headwordEntry != null) {
            // Index entries carry no query, unlike the results of LuceneSearchEntryProvider.
            return new IndexEntryImpl(headwordEntry
                    .getId(),
                    headwordEntry.getLang() == 1 ? MultiLanguageView.LANGUAGE_1
                            : MultiLanguageView.LANGUAGE_2, headwordEntry
                            .getLangIndex(), headwordEntry.getCompoundIndex(),
                    headwordEntry.getText(), headwordEntry.getSortString(), null);
        }
        // Null when no headword exists at this position for the selected languages. The same
        // applies to the lookup by headword below.
        return null;
    }

    /**
     * @param headword the headword
     * @return the {@link Entry}
     * @see jallezo.ui.core.search.IndexEntryProvider#get(String)
     */
    public Entry get(String headword) {
        HeadwordSearcher.HeadwordEntry headwordEntry = m_headwordSearcher
                .getHeadwordEntry(headword, m_lang1, m_lang2);
        if (headwordEntry != null) {
            return new IndexEntryImpl(headwordEntry
                    .getId(),
                    headwordEntry.getLang() == 1 ? MultiLanguageView.LANGUAGE_1
                            : MultiLanguageView.LANGUAGE_2, headwordEntry
                            .getLangIndex(), headwordEntry.getCompoundIndex(),
                    headwordEntry.getText(), headwordEntry.getSortString(), null);
        }
        return null;
    }
    
    /**
     * @return always false
     */
    public boolean isFuzzyResult() {
        // Index listing is never fuzzy. Only advanced searches can report a fuzzy result.
        return false;
    }
}
