/* Stand-in for the licence manager de.pansoft.lm.spi (not to be had): see README. */
package de.pansoft.lm.spi.license.event;

public class ActivationOptionEvent extends LicenseEvent {

	private final Integer remainingDays;

	private boolean onlineActivation;

	private boolean skip;

	/** @param remainingDays the days the program runs without activation, null when it must be activated */
	public ActivationOptionEvent(Integer remainingDays) {
		this.remainingDays = remainingDays;
	}

	public Integer getRemainingDays() {
		return remainingDays;
	}

	public boolean isOnlineActivation() {
		return onlineActivation;
	}

	public void setOnlineActivation(boolean onlineActivation) {
		this.onlineActivation = onlineActivation;
	}

	public boolean isSkip() {
		return skip;
	}

	public void setSkip(boolean skip) {
		this.skip = skip;
	}
}
