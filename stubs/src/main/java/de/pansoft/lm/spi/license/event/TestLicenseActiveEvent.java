/* Stand-in for the licence manager de.pansoft.lm.spi (not to be had): see README. */
package de.pansoft.lm.spi.license.event;

import java.util.Date;

public class TestLicenseActiveEvent extends LicenseEvent {

	private final Date testPeriodEnd;

	private String productSN;

	public TestLicenseActiveEvent(Date testPeriodEnd) {
		this.testPeriodEnd = testPeriodEnd;
	}

	public Date getTestPeriodEnd() {
		return testPeriodEnd;
	}

	public String getProductSN() {
		return productSN;
	}

	public void setProductSN(String productSN) {
		this.productSN = productSN;
	}
}
