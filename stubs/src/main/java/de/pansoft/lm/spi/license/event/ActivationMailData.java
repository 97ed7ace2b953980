/* Stand-in for the licence manager de.pansoft.lm.spi (not to be had): see README. */
package de.pansoft.lm.spi.license.event;

/**
 * A refusal of the licence server, with the request text that the user can
 * send by mail instead.
 */
public abstract class ActivationMailData extends LicenseEvent {

	private final String activationRequest;

	private final String product;

	protected ActivationMailData(String activationRequest, String product) {
		this.activationRequest = activationRequest;
		this.product = product;
	}

	/** @return the request text, null when the refusal has none */
	public String getActivationRequest() {
		return activationRequest;
	}

	public String getProduct() {
		return product;
	}
}
