/*
 * Resolves and caches the UI language code. It takes the first two characters of the platform
 * locale when they name a constant here and the host plug-in bundle has an nl/ entry for them, and
 * falls back to it otherwise.
 */
package jallezo.ui.core.utils;

import jallezo.ui.core.activator.Activator;

import org.eclipse.core.runtime.Platform;

public enum Localisation {
	it,
	en,
 	de,
	es,
	fr;
	
	private static String languageKey = null;
	public static String getLanguage() {
		if (languageKey == null) {
			String nl = Platform.getNL();
			if (nl.length() > 2)
				nl = nl.substring(0, 2);
			Localisation l = null;
			try {
				l = Localisation.valueOf(nl);
			} catch (Exception e) {
				l = Localisation.it;
			}
			if (Activator.getHostPlugIn().getBundle().getEntry("nl/"+nl) == null) {
				l = Localisation.it;
			}
			languageKey = l.toString();
		}
		return languageKey;
	}
}
