package jallezo.tests;

import de.pansoft.lm.spi.license.LicenseState;
import de.pansoft.lm.spi.license.LicenseStateServerFactory;
import de.pansoft.lm.spi.license.event.OnlineActivationEvent;
import de.pansoft.lm.spi.license.event.TestLicenseActiveEvent;
import jallezo.ui.core.dialogs.license.LicenseDialog;

import java.util.Date;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The licence action in each state the licence can be in, through its
 * dialogs to the licence server's refusal. Only this test puts the licence
 * manager's stand-in into another state.
 */
public class LicenseScenario extends Scenario {

	/**
	 * 365 days ahead, so the upgrade dialog's days left begin with "36".
	 */
	private static final Date NEXT_YEAR = new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000);

	@Override
	protected void drive(int run) throws Exception {
		IAction license = action("license");
		// Every state in turn, recording the action's text and whether it is enabled.
		for (LicenseState state : LicenseState.values()) {
			setState(state);
			see("action." + state, license.getText() + (license.isEnabled() ? "" : " (disabled)"));
		}

		// activation from REGISTERED: user data, the request, the server's refusal with the mail request
		setState(LicenseState.REGISTERED);
		// The answers are registered before run(), because run() blocks while the modal dialogs
		// are open.
		answer(this::fillUserData, dialog -> press(dialog, "activate.send", "Invia"),
				dialog -> press(dialog, "activate.refused", "OK"));
		license.run();

		// upgrade from TEST: a serial that is not well-formed, then a well-formed one that is refused
		setState(LicenseState.TEST);
		answer(dialog -> {
			Text serial = find(dialog, Text.class).get(0);
			serial.setText("ABC");
			// Three characters leave OK disabled.
			see("upgrade.short.ok", okButton(dialog).isEnabled());
			// Sixteen lowercase characters enable OK but end in the malformed-serial notice.
			serial.setText("abcdefghjkmnpqrs");
			press(dialog, "upgrade.dialog", "OK");
		}, dialog -> press(dialog, "upgrade.malformed", "OK"));
		license.run();
		answer(dialog -> {
			find(dialog, Text.class).get(0).setText("ABCDEFGHJKMNPQRS");
			press(dialog, "upgrade.wellformed", "OK");
		}, this::fillUserData, dialog -> press(dialog, "upgrade.send", "Invia"),
				dialog -> press(dialog, "upgrade.refused", "OK"));
		license.run();

		// deactivation from ACTIVATED: the warning, the request, the server's refusal
		setState(LicenseState.ACTIVATED);
		answer(dialog -> press(dialog, "deactivate.warning", "Disattiva"),
				dialog -> press(dialog, "deactivate.send", "Invia"),
				dialog -> press(dialog, "deactivate.refused", "OK"));
		license.run();
		setState(LicenseState.INVALID);

		// Escape leaves the request and the upgrade dialogs as their cancel buttons do
		answer(dialog -> post(SWT.ESC, SWT.ESC));
		see("escape.send", LicenseDialog.openOnlineActivationSend(display, new OnlineActivationEvent()));
		// A serial is typed first, so Escape must cancel even with a filled field.
		answer(dialog -> {
			find(dialog, Text.class).get(0).setText("ABCDEFGHJKMNPQRS");
			post(SWT.ESC, SWT.ESC);
		});
		see("escape.upgrade", LicenseDialog.openLicenseUpgrade(display, new TestLicenseActiveEvent(NEXT_YEAR)));
	}

	private static void setState(LicenseState state) {
		// TEST takes the expiry date; every other state gets null.
		LicenseStateServerFactory.getInstance().getLicenseStateServer().setLicenseState(state,
				state == LicenseState.TEST ? NEXT_YEAR : null);
	}

	private void fillUserData(Shell dialog) {
		List<Text> fields = find(dialog, Text.class);
		// Fields 2 and 3 get the same value, and field 1 stays empty.
		fields.get(0).setText("Rossi");
		fields.get(2).setText("rossi@example.org");
		fields.get(3).setText("rossi@example.org");
		press(dialog, "userdata", "OK");
	}

	private Button okButton(Shell dialog) {
		for (Button button : find(dialog, Button.class)) {
			if ("OK".equals(button.getText())) {
				return button;
			}
		}
		// Null if the dialog has no OK button.
		return null;
	}
}
