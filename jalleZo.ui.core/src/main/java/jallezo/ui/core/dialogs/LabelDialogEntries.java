package jallezo.ui.core.dialogs;

import java.util.Enumeration;

/**
 * The interface specifies the method needed for the labels dialog.
 * 
 */
public interface LabelDialogEntries {
	
	/**
	 * Returns the value for the given key.
	 * 
	 * @param key the key.
	 * @return the value for the given key.
	 */
	public String getString(String key);
	
	/**
	 * Returns all keys.
	 * 
	 * @return all keys.
	 */
	public Enumeration getKeys();
}
