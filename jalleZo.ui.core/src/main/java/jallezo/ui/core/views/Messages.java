/*
 * Looks up the plug-in's texts in one resource bundle, loaded when the class is first initialised,
 * and fills in their placeholders with MessageFormat.
 */
package jallezo.ui.core.views;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the plug-in, read from <code>messages.properties</code>.
 */
public class Messages {

	private static final String BUNDLE_NAME = "jallezo.ui.core.views.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key gives "!key!" instead of an exception; LuceneProvidersTest uses the
			// leading "!" to check that a key resolves.
			return '!' + key + '!';
		}
	}

	public static String getString(String key, Object[] arguments) {
		// A missing key's "!key!" is still passed through the formatter.
		return MessageFormat.format(getString(key), arguments);
	}
}
