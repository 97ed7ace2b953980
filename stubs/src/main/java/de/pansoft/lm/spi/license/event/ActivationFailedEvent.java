/* Stand-in for the licence manager de.pansoft.lm.spi (not to be had): see README. */
package de.pansoft.lm.spi.license.event;

public class ActivationFailedEvent extends ActivationMailData {

	public ActivationFailedEvent(String activationRequest, String product) {
		super(activationRequest, product);
	}
}
