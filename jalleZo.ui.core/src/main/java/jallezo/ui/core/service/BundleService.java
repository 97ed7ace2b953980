/*
 * Contract for looking up a ResourceBundle by a string key.
 */
package jallezo.ui.core.service;

import java.util.ResourceBundle;

public interface BundleService {

	public ResourceBundle getBundle(String key);
	
}
