/* Stand-in for the licence manager de.pansoft.lm.spi (not to be had): see README. */
package de.pansoft.lm.spi.license;

import de.pansoft.lm.spi.license.event.LicenseEvent;

public interface LicenseListener {

	/** @return the class of the events this listener is given */
	Class<? extends LicenseEvent> getLicenseEventClass();

	void handleLicenseEvent(LicenseEvent event);
}
