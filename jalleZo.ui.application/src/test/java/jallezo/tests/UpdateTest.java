/*
 * Runs UpdateScenario and checks the administrator refusal without write access, the progress and
 * no-updates dialogs with write access, that no dialog stays open, and that a cancelled job does
 * not cancel the next one.
 */
package jallezo.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The update with the served update manager (see UpdateScenario).
 */
class UpdateTest {

	@Test
	void withoutWriteAccessTheAdministratorIsNeededElseTheUpdateRunsToItsEndAndLeavesLaterJobsAlone() throws Exception {
		Map<String, String> seen = Equinox.run("UpdateScenario");
		assertNull(seen.get("error"));
		assertEquals("true", seen.get("enabled"));
		// The dialog's texts, joined with "|", as recorded under the "administrator" key.
		assertEquals("Gli aggiornamenti possono essere installati solo da un amministratore.|Aggiornamenti|Permessi insufficienti",
				seen.get("administrator"));
		assertEquals("Progress Information", seen.get("progress"));
		assertEquals("No updates for the currently installed feature(s) found, try again later.", seen.get("updates"));
		assertEquals("[]", seen.get("open"));
		// False: the next job's monitor is not cancelled by the earlier job's cancel.
		assertEquals("false", seen.get("later.cancelled"));
	}
}
