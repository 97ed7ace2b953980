/*
 * Pairs a query with the languages it was run against, and renders both as one line: the query,
 * then the languages inside parentheses.
 */
package jallezo.ui.core.views.utils;

import jallezo.ui.core.search.Language;
import jallezo.ui.core.search.Query;

public class HistoryEntry
{
  private Query m_query;
  private Language[] m_languages;


  public HistoryEntry (Query query, Language[] languages)
  {
    m_query = query;
    m_languages = languages;
  }


  public Language[] getLanguages ()
  {
    return m_languages;
  }


  public Query getQuery ()
  {
    return m_query;
  }


  public String toString ()
  {
    StringBuffer result = new StringBuffer ();

    result.append (m_query.toString ());
    result.append (" (");

    // A comma precedes every language but the first; an empty array yields "query ( )".
    for (int i = 0; i < m_languages.length; i++) {
      if (i > 0) {
        result.append (", ");
      }

      result.append (m_languages[i].toString ());
    }

    result.append (" )");

    return result.toString ();
  }
}
