package jallezo.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The start checks the licence: with none, it says so and ends without opening the workbench.
 */
class StartTest {

	@Test
	void withoutALicenceTheProgramShowsTheMessageAndEnds() throws Exception {
		Map<String, String> seen = Equinox.run("StartScenario");
		// The second argument shows the recorded text when the prefix does not match.
		assertTrue(seen.get("licence").startsWith("Licenza mancante|Non è stata trovata alcuna licenza."), seen.get("licence"));
		assertEquals("0", seen.get("exit"));
		// The workbench must not be running after a start without a licence.
		assertEquals("false", seen.get("workbench"));
	}
}
