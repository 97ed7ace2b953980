/* Stand-in for the licence manager de.pansoft.lm.spi (not to be had): see README. */
package de.pansoft.lm.spi.license;

import de.pansoft.lm.spi.license.event.AbortEvent;
import de.pansoft.lm.spi.license.event.ActivationFailedEvent;
import de.pansoft.lm.spi.license.event.ActivationOptionEvent;
import de.pansoft.lm.spi.license.event.DeactivationFailedEvent;
import de.pansoft.lm.spi.license.event.InvalidSerialNumberEvent;
import de.pansoft.lm.spi.license.event.LicenseEvent;
import de.pansoft.lm.spi.license.event.NoLicenseFileEvent;
import de.pansoft.lm.spi.license.event.OnlineActivationEvent;
import de.pansoft.lm.spi.license.event.OnlineDeactivationEvent;
import de.pansoft.lm.spi.license.event.SerialNumberInputEvent;
import de.pansoft.lm.spi.license.event.TestLicenseActiveEvent;
import de.pansoft.lm.spi.userData.UserData;
import de.pansoft.lm.spi.util.SerialNumberUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/**
 * Runs the licence flows: each step is an event given to the listeners, which
 * answer through the event (flow control, serial number, user data). The
 * licence server refuses every activation and deactivation.
 */
public class LicenseProcessor {

	/** the check at the start of the program */
	public static final int STARTUP = 0;

	/** activation, or the upgrade of a test licence */
	public static final int ACTIVATION = 1;

	public static final int DEACTIVATION = 3;

	static final String PRODUCT = "JalleZo";

	private final List<LicenseListener> listeners = new ArrayList<LicenseListener>();

	public void addLicenseListener(LicenseListener listener) {
		listeners.add(listener);
	}

	public void removeLicenseListener(LicenseListener listener) {
		listeners.remove(listener);
	}

	public void processLicense(int mode) {
		LicenseStateServer server = LicenseStateServerFactory.getInstance().getLicenseStateServer();
		LicenseState state = server.getLicenseState();
		if (state == LicenseState.INVALID) {
			fire(new NoLicenseFileEvent());
			fire(new AbortEvent());
		} else if (mode == DEACTIVATION) {
			if (state == LicenseState.ACTIVATED) {
				deactivate();
			} else {
				fire(new AbortEvent());
			}
		} else if (state == LicenseState.TEST) {
			upgrade(server.getTestPeriodEnd());
		} else if (state != LicenseState.ACTIVATED) {
			activate(null);
		}
	}

	private void upgrade(Date testPeriodEnd) {
		TestLicenseActiveEvent test = new TestLicenseActiveEvent(testPeriodEnd);
		if (!proceeds(test)) {
			return;
		}
		String serial = test.getProductSN();
		if (serial == null && test.getFlowControl() == LicenseEvent.NEW_LICENSE) {
			SerialNumberInputEvent input = new SerialNumberInputEvent();
			if (!proceeds(input)) {
				return;
			}
			serial = input.getSerialNumber();
		}
		if (serial == null) {
			if (testPeriodEnd.before(new Date())) {
				fire(new AbortEvent());
			}
		} else if (!isWellFormed(serial)) {
			fire(new InvalidSerialNumberEvent(InvalidSerialNumberEvent.Reject.format));
			fire(new AbortEvent());
		} else {
			activate(serial);
		}
	}

	private void activate(String serial) {
		ActivationOptionEvent option = new ActivationOptionEvent(null);
		if (!proceeds(option) || option.isSkip()) {
			return;
		}
		if (!option.isOnlineActivation()) {
			fire(new AbortEvent());
			return;
		}
		OnlineActivationEvent online = new OnlineActivationEvent();
		if (!proceeds(online)) {
			return;
		}
		// the licence server refuses; a mail response is never a valid answer
		String request = online.getMailResponseData() == null ? request(serial, online.getUserData()) : null;
		fire(new ActivationFailedEvent(request, PRODUCT));
		fire(new AbortEvent());
	}

	private void deactivate() {
		OnlineDeactivationEvent online = new OnlineDeactivationEvent();
		if (!proceeds(online)) {
			return;
		}
		String request = online.getMailResponseData() == null ? request(null, null) : null;
		fire(new DeactivationFailedEvent(request, PRODUCT));
		fire(new AbortEvent());
	}

	/** @return the request as it is sent to the server, and by mail when the server cannot be reached */
	private static String request(String serial, UserData userData) {
		StringBuilder text = new StringBuilder(String.valueOf(serial));
		if (userData != null) {
			text.append(';').append(userData.getLastName()).append(';').append(userData.getEmail());
		}
		return Base64.getEncoder().encodeToString(text.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static boolean isWellFormed(String serial) {
		if (serial.length() != SerialNumberUtil.serialLength()) {
			return false;
		}
		for (char c : serial.toCharArray()) {
			if (!SerialNumberUtil.isInCharset(c)) {
				return false;
			}
		}
		return true;
	}

	/** Fires the event; when a listener stops the flow, the flow is aborted. */
	private boolean proceeds(LicenseEvent event) {
		fire(event);
		int flow = event.getFlowControl();
		if (flow == LicenseEvent.ABORT || flow == LicenseEvent.CANCEL) {
			fire(new AbortEvent());
			return false;
		}
		return true;
	}

	private void fire(LicenseEvent event) {
		for (LicenseListener listener : new ArrayList<LicenseListener>(listeners)) {
			if (listener.getLicenseEventClass().isInstance(event)) {
				listener.handleLicenseEvent(event);
			}
		}
	}
}
