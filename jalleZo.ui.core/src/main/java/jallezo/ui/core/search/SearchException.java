/*
 * Checked exception for search failures that carries a string key alongside the usual message and
 * cause; every constructor sets it and getKey reads it back.
 */
package jallezo.ui.core.search;

public class SearchException extends Exception {
	private static final long serialVersionUID = 311601376683993980L;

	private String m_key;

	public SearchException(String key) 
	{
		super();
		m_key = key;
	}

	public SearchException(String message, String key) 
	{
		super(message);
		m_key = key;
	}

	public SearchException(Throwable cause, String key) 
	{
		super(cause);
		m_key = key;
	}

	public SearchException(String message, Throwable cause, String key) 
	{
		super(message, cause);
		m_key = key;
	}

	public String getKey() 
	{
		return m_key;
	}
	
	
}
