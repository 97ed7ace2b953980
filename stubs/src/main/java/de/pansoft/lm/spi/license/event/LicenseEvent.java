/* Stand-in for the licence manager de.pansoft.lm.spi (not to be had): see README. */
package de.pansoft.lm.spi.license.event;

/**
 * A step of a licence flow. The listener steers the flow through the flow control.
 */
public class LicenseEvent {

	public static final int CONTINUE = 1;

	public static final int ABORT = 2;

	public static final int CANCEL = 3;

	public static final int NEW_LICENSE = 4;

	private int flowControl = CONTINUE;

	public int getFlowControl() {
		return flowControl;
	}

	public void setFlowControl(int flowControl) {
		this.flowControl = flowControl;
	}
}
