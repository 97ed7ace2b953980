package jallezo.ui.core.search;

/**
 * <code>DetailEntryImpl</code> is a subclass of {@link IndexEntryImpl} that
 * resolves the XML data.
 * 
 */
public class DetailEntryImpl extends IndexEntryImpl implements DetailEntry {

    private static final long serialVersionUID = 7861001428599693673L;

    /**
     * The XML data. This is not part of the serialization.
     */
    private transient String m_xmlContent;

    /**
     * Constructor for deserialization.
     */
    public DetailEntryImpl() {
        // An entry built here returns null from getXMLContent, because nothing sets the XML
        // content.
        super();
    }

    /**
     * Convienience constructor.
     * 
     * @param id
     * @param language
     * @param languageIndex
     * @param text
     * @param xmlContent
     * @param aggregateIndex
     * @param query
     */
    DetailEntryImpl(String id, Language language, int languageIndex,
            int aggregateIndex, String text, String sortString,
            String xmlContent, Query query) {
        super(id, language, languageIndex, aggregateIndex, text, sortString,
                query);
        // The XML is held only in this transient field, so it is lost when the entry is
        // serialized.
        m_xmlContent = xmlContent;
    }

    /**
     * @return toolTip-XML
     * @see jallezo.ui.core.search.DetailEntry#getXMLContent()
     */
    public String getXMLContent() {
        return m_xmlContent;
    }
}
