/*
 * Checks the serial number format check of the licence dialogs, and the message chosen for each
 * rejection reason of an InvalidSerialNumberEvent.
 */
package jallezo.ui.core.dialogs.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pansoft.lm.spi.license.event.InvalidSerialNumberEvent;
import de.pansoft.lm.spi.license.event.InvalidSerialNumberEvent.Reject;

import org.junit.jupiter.api.Test;

/**
 * The serial number check of the licence dialogs and the message of a rejected serial.
 */
class DialogUtilTest {

	@Test
	void aSerialMustHaveTheLengthAndTheCharactersOfTheLicenceManager() {
		// Sixteen upper-case letters are accepted.
		assertTrue(DialogUtil.validateSerial("ABCDEFGHJKMNPQRS"));
		// Fifteen and seventeen characters are refused.
		assertFalse(DialogUtil.validateSerial("ABCDEFGHJKMNPQR"));
		assertFalse(DialogUtil.validateSerial("ABCDEFGHJKMNPQRST"));
		// Lower case and a trailing digit 0 are refused, and null gives false rather than an
		// exception.
		assertFalse(DialogUtil.validateSerial("abcdefghjkmnpqrs"));
		assertFalse(DialogUtil.validateSerial("ABCDEFGHJKMNPQR0"));
		assertFalse(DialogUtil.validateSerial(null));
	}

	@Test
	void aRejectedSerialIsExplainedByWhyItWasRejected() {
		// Each Reject reason has its own message: a test serial, a refusal by the server, and a
		// bad format.
		assertEquals("Il numero di serie di prova non può essere usato qui.",
				DialogUtil.getMessage(new InvalidSerialNumberEvent(Reject.testSN)));
		assertEquals("Il numero di serie è stato rifiutato dal server.",
				DialogUtil.getMessage(new InvalidSerialNumberEvent(Reject.onlineSN)));
		assertEquals("Il numero di serie non è valido.", DialogUtil.getMessage(new InvalidSerialNumberEvent(Reject.format)));
	}
}
