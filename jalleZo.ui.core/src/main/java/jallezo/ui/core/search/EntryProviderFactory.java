package jallezo.ui.core.search;

import java.io.IOException;

/**
 * Lazily created singleton that hands out the Lucene-backed providers. The index, detail and chart
 * providers are created once and then reused. A search provider is built anew for every query.
 */
public class EntryProviderFactory {

    /**
     * Returned when the query or the languages are missing. It reports zero entries, null for
     * every index, no query and no fuzzy result. The field is not static, so each factory instance
     * holds its own copy.
     */
    SearchEntryProvider NULL_SEARCH_ENTRY_PROVIDER = new SearchEntryProvider() {
        public int getSize() {
            return 0;
        }

        public Entry get(int index) {
            return null;
        }

        public Query getQuery() {
            return null;
        }

        public boolean isFuzzyResult() {
            return false;
        }

    };

    /**
     * instance of itself
     */
    private static EntryProviderFactory m_instance;

    /**
     * The {@link IndexEntryProvider} that provides the current / possible entries
     */
    private IndexEntryProvider m_entryProvider;
    
    /**
     * The {@link DetailEntryProvider} that provides the entries details
     */
    private DetailEntryProvider m_detailEntryProvider;
    
    
    /**
     * The {@link ChartEntryProvider} that provides the entries data for the charts
     */
    private ChartEntryProvider m_chartEntryProvider;

    /**
     * protected constructor for subclassing
     */
    protected EntryProviderFactory() {
        // nothing happens here
    }

    /**
     * @return the singleton instance of this class
     */
    public static EntryProviderFactory getInstance() {
        // Created on the first call. Every later call returns the same instance.
        if (m_instance == null) {
            m_instance = new EntryProviderFactory();
        }
        return m_instance;
    }

    /**
     * @param languages the languages to use the the {@link EntryProvider}
     * @return the entry provider
     * @throws IOException if something went wrong with the lucene index
     */
    public IndexEntryProvider getIndexEntryProvider(Language[] languages)
            throws IOException {
        // There is only one index provider, and every call resets its language set. A caller that
        // kept an earlier result therefore sees the languages of the latest call.
        if (m_entryProvider == null) {
            m_entryProvider = new LuceneEntryProvider();
        }
        ((LuceneEntryProvider) m_entryProvider).setLanguageSet(languages);
        return m_entryProvider;
    }

    /**
     * @param languages the languages to use the the {@link EntryProvider}
     * @param query  The {@link Query} object
     * @return the entry provider
     * @throws SearchException if something went wrong with the lucene 
     * index
     */
    public SearchEntryProvider getSearchEntryProvider(Language[] languages,
            Query query) throws SearchException {
        // A null query or null languages yields the empty provider instead of an exception. Every
        // other call starts a new Lucene search.
        if ((query == null) || (languages == null)) {
            return NULL_SEARCH_ENTRY_PROVIDER;
        }
        return new LuceneSearchEntryProvider(languages, query);
    }
    
    /**
     * @return the entry provider
     * @throws IOException if something went wrong with the lucene index
     */
    public DetailEntryProvider getDetailEntryProvider()
    throws IOException {
        // If construction throws IOException, the field stays null and the next call tries again.
        // The same holds for the chart provider below.
        if (m_detailEntryProvider == null) {
            m_detailEntryProvider = new LuceneDetailEntryProvider();
        }
        return m_detailEntryProvider;
    }
    
    /**
     * @return the entry provider
     * @throws IOException if something went wrong with the lucene index
     */
    public ChartEntryProvider getChartEntryProvider()
    throws IOException {
        if (m_chartEntryProvider == null) {
            m_chartEntryProvider = new LuceneChartEntryProvider();
        }
        return m_chartEntryProvider;
    }
    
}
