/* Stand-in for the licence manager de.pansoft.lm.spi (not to be had): see README. */
package de.pansoft.lm.spi.license;

public enum LicenseState {
	INVALID, TEST, REGISTERED, ACTIVATED, DEACTIVATED
}
