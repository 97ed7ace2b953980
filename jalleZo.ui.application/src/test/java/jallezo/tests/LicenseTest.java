/*
 * Checks what LicenseScenario recorded as it put the licence into each state and went through
 * activation, upgrade and deactivation, each ending in the server's refusal. Most checks match
 * only part of a dialog's texts, which press joins with "|".
 */
package jallezo.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The licence action's flows, each ending in the licence server's refusal (see LicenseScenario).
 */
class LicenseTest {

	private static Map<String, String> seen;

	@BeforeAll
	static void drive() throws Exception {
		seen = Equinox.run("LicenseScenario");
	}

	/**
	 * String.valueOf turns a missing key into "null", so the check fails with the key and the
	 * value it found instead of throwing.
	 */
	private static void assertContains(String expected, String key) {
		assertTrue(String.valueOf(seen.get(key)).contains(expected), key + ": " + seen.get(key));
	}

	@Test
	void theActionFollowsTheStateOfTheLicence() {
		assertNull(seen.get("error"));
		// Only INVALID disables the action, and DEACTIVATED shows the same text as ACTIVATED.
		assertEquals("Attiva licenza... (disabled)", seen.get("action.INVALID"));
		assertEquals("Attiva licenza...", seen.get("action.REGISTERED"));
		assertEquals("Acquista licenza...", seen.get("action.TEST"));
		assertEquals("Disattiva licenza...", seen.get("action.ACTIVATED"));
		assertEquals("Disattiva licenza...", seen.get("action.DEACTIVATED"));
	}

	@Test
	void activationSendsTheUserDataAndIsRefusedWithTheRequestToMail() {
		// press joins the non-blank label and field texts in widget order, so the surname label is
		// followed by the value typed into its field.
		assertContains("Cognome *|Rossi|", "userdata");
		assertContains("Attivazione online", "activate.send");
		assertContains("Attivazione non riuscita", "activate.refused");
		assertContains("Il server delle licenze ha rifiutato l'attivazione.", "activate.refused");
		assertContains("--- copiare da qui ---\na87bl", "activate.refused");
	}

	@Test
	void upgradeChecksTheFormOfTheSerialAndAWellFormedOneIsRefused() {
		// The serial "ABC" leaves OK disabled. The lowercase serial of full length is let through
		// by the dialog and then reported as not valid.
		assertEquals("false", seen.get("upgrade.short.ok"));
		// The trial ends at NEXT_YEAR, 365 days ahead, so the days left can print as 364 or 365
		// and only the prefix "36" is matched.
		assertContains("La versione di prova scade tra 36", "upgrade.dialog");
		assertContains("Numero di serie non valido|Il numero di serie non è valido.", "upgrade.malformed");
		assertContains("ABCDEFGHJKMNPQRS", "upgrade.wellformed");
		assertContains("Attivazione online", "upgrade.send");
		assertContains("Il server delle licenze ha rifiutato l'attivazione.", "upgrade.refused");
	}

	@Test
	void deactivationWarnsThenIsRefusedWithTheRequestToMail() {
		assertContains("Disattivare la licenza su questo computer?", "deactivate.warning");
		assertContains("Disattivazione online", "deactivate.send");
		assertContains("Il server delle licenze ha rifiutato la disattivazione.", "deactivate.refused");
		assertContains("--- copiare da qui ---\na87bl", "deactivate.refused");
	}

	@Test
	void escapeCancelsTheRequestAndTheUpgrade() {
		assertEquals("cancel", seen.get("escape.send"));
		assertEquals("cancel", seen.get("escape.upgrade"));
	}
}
