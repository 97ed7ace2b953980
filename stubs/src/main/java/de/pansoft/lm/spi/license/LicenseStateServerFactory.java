/* Stand-in for the licence manager de.pansoft.lm.spi (not to be had): see README. */
package de.pansoft.lm.spi.license;

public class LicenseStateServerFactory {

	private static final LicenseStateServerFactory INSTANCE = new LicenseStateServerFactory();

	private final LicenseStateServer server = new LicenseStateServer();

	public static LicenseStateServerFactory getInstance() {
		return INSTANCE;
	}

	public LicenseStateServer getLicenseStateServer() {
		return server;
	}
}
