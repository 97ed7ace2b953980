/*
 * Walks a named back/forward history through additions, steps back and forward, and the cut of the
 * forward path. It also records each enablement event that the listener receives.
 */
package jallezo.ui.core.actions.viewselection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The back and forward history behind the detail and the search history actions.
 */
class HistoryTest {

	@Test
	void backAndForwardWalkTheEntriesAndANewEntryCutsTheWayForward() {
		History history = History.getInstance("test");
		// getInstance returns the same instance for the same name.
		assertSame(history, History.getInstance("test"));
		final List<String> enablement = new ArrayList<String>();
		history.addEnablementListener(new History.EnablementListener() {
			public void setBackEnabled(boolean enabled) {
				enablement.add("back " + enabled);
			}

			public void setForwardEnabled(boolean enabled) {
				enablement.add("forward " + enabled);
			}
		});

		history.addHistoryEntry("casa");
		assertFalse(history.hasPrevious());
		history.addHistoryEntry("cane");
		history.addHistoryEntry("gatto");
		assertEquals("cane", history.previous());
		assertEquals("casa", history.previous());
		// Past the oldest entry, previous gives null and sends no event.
		assertNull(history.previous());
		assertEquals("cane", history.next());
		assertTrue(history.hasNext());

		// Adding after stepping back drops "gatto", so there is nothing ahead.
		history.addHistoryEntry("mare");
		assertFalse(history.hasNext());
		assertEquals("cane", history.previous());
		// Events come only on a change of state. Adding "cane" turns back on, the first previous
		// turns forward on, reaching "casa" turns back off, next turns it on again, "mare" turns
		// forward off, and the last previous turns it on.
		assertEquals(List.of("back true", "forward true", "back false", "back true", "forward false", "forward true"),
				enablement);
	}
}
