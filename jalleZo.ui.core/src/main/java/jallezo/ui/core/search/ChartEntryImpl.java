/*
 * Holds an index entry plus a chart field name and the value read for it, both set once through
 * the package-private constructor.
 */
package jallezo.ui.core.search;

/**
 * The <code>ChartEntryImpl</code> is the default implementation of a
 * <code>ChartEntry</code>.
 * 
 */
public class ChartEntryImpl extends IndexEntryImpl implements ChartEntry {

  private static final long serialVersionUID = -6572504958588043897L;
  
  private String m_value;
  private String m_field;
  
  ChartEntryImpl(String id, Language language, int languageIndex,
          int aggregateIndex, String text, String value, String field) {
      // Passes null for the sort string and the query, so a chart entry returns null for both.
      super(id, language, languageIndex, aggregateIndex, text, null, null);
      m_value = value;
      m_field = field;
  }

    public String getValue() {
        return m_value;
    }

    public String getField() {
        return m_field;
    }
}
