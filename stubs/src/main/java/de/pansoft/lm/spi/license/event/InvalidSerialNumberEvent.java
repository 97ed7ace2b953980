/* Stand-in for the licence manager de.pansoft.lm.spi (not to be had): see README. */
package de.pansoft.lm.spi.license.event;

public class InvalidSerialNumberEvent extends LicenseEvent {

	/** why the serial number was rejected */
	public enum Reject {
		format, testSN, onlineSN
	}

	private final Reject reject;

	public InvalidSerialNumberEvent(Reject reject) {
		this.reject = reject;
	}

	public Reject getReject() {
		return reject;
	}
}
