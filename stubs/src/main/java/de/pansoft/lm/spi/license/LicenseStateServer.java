/* Stand-in for the licence manager de.pansoft.lm.spi (not to be had): see README. */
package de.pansoft.lm.spi.license;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The state of the licence. No licence file exists here, so it is INVALID;
 * only a test's own call sets another state.
 */
public class LicenseStateServer {

	private LicenseState state = LicenseState.INVALID;

	private Date testPeriodEnd;

	private final List<LicenseStateListener> listeners = new ArrayList<LicenseStateListener>();

	public LicenseState getLicenseState() {
		return state;
	}

	/** @return the end of the test period, for the state TEST */
	public Date getTestPeriodEnd() {
		return testPeriodEnd;
	}

	public void addLicenseStateListener(LicenseStateListener listener) {
		listeners.add(listener);
	}

	/** For tests only: puts the licence into the given state and tells the listeners. */
	public void setLicenseState(LicenseState state, Date testPeriodEnd) {
		this.state = state;
		this.testPeriodEnd = testPeriodEnd;
		for (LicenseStateListener listener : new ArrayList<LicenseStateListener>(listeners)) {
			listener.stateChanged(state);
		}
	}
}
