package jallezo.ui.core.search;

import java.io.Serializable;

/**
 * Serializable base for all search entries; equality and hashing ignore every field except id and
 * language index.
 */
public class IndexEntryImpl implements IndexEntry, Serializable {

    private static final long serialVersionUID = 6339728435395729762L;

    /**
     * the language index of this entry
     */
    private int m_languageIndex;

    /**
     * index count of this entry
     */
    private int m_aggregateIndex;

    /**
     * the text of this entry
     */
    private String m_text;

    /**
     * the id of this entry
     */
    private String m_id;

    /**
     * the {@link Language} of this entry
     */
    private Language m_language;    
    
    /**
     * the sortString of the entry
     */
    private String m_sortString;
    
    /**
     * the result icon data of this entry
     */
    private String m_resultIcon;
    
    /**
     * the {@link Query} of this entry
     */
    private Query m_query;
    

    /**
     * Default constructor for deserialization.
     */
    protected IndexEntryImpl() {
        super();
    }

    /**
     * @param id - the id of this entry
     * @param language - the language of this entry
     * @param text - the text of this entry
     * @param languageIndex - the language index of this entry
     * @param aggregateIndex
     * @param query
     */
    protected IndexEntryImpl(String id, Language language, int languageIndex,
            int aggregateIndex, String text, String sortString, Query query) {
        m_id = id;
        m_language = language;
        m_languageIndex = languageIndex;
        m_aggregateIndex = aggregateIndex;
        m_text = text;
        m_query = query;
        m_sortString = sortString;
    }

    public int getLanguageIndex() {
        return m_languageIndex;
    }

    public String getText() {
        return m_text;
    }

    @Override
    public int hashCode() {
        // Entries with equal ids must also share a language index, or hashed collections will
        // treat them as different.
        return m_languageIndex;
    }

    @Override
    public String toString() {
        // Returns null when the entry has no text.
        return getText();
    }

    public String getSortString() {
        return m_sortString;
    }

    /**
     * @return the id
     */
    public String getId() {
        return m_id;
    }

    /**
     * @return the language
     */
    public Language getLanguage() {
        return m_language;
    }

    @Override
    public boolean equals(Object obj) {
        // Any subclass matches, so a detail entry and a chart entry with the same id are equal.
        if ((obj != null) && (obj instanceof IndexEntryImpl)) {
            IndexEntryImpl indexEntry = (IndexEntryImpl) obj;
            // Throws NullPointerException when this entry's id is null, as after the no-argument
            // constructor.
            return m_id.equals(indexEntry.m_id);
        }
        return false;
    }

    /**
     * @return the aggregate
     * @see jallezo.ui.core.search.IndexEntry#getAggregateIndex()
     */
    public int getAggregateIndex() {
        return m_aggregateIndex;
    }

    /**
     * @return the query
     * @see jallezo.ui.core.search.IndexEntry#getQuery()
     */
    public Query getQuery() {
        return m_query;
    }
    
    /**
     * @param resultIcon
     */
    public void setResultIcon(String resultIcon) {
        // The constructors never set the icon, so it stays null until this is called.
        m_resultIcon = resultIcon;
    }
    
    /**
     * @return the resultIcond
     */
    public String getResultIcon() {
        return m_resultIcon;
    }
}
