/* Stand-in for the licence manager de.pansoft.lm.spi (not to be had): see README. */
package de.pansoft.lm.spi.license;

public class LicenseProcessorFactory {

	private static final LicenseProcessorFactory INSTANCE = new LicenseProcessorFactory();

	private final LicenseProcessor processor = new LicenseProcessor();

	public static LicenseProcessorFactory getInstance() {
		return INSTANCE;
	}

	public LicenseProcessor getLicenseProcessor() {
		return processor;
	}
}
