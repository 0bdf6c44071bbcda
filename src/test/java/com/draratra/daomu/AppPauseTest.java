/*
 * Drives the activity through a real lifecycle pause and resume, and checks that the game parks in
 * state 9 and draws there until a tap brings it back.
 */
package com.draratra.daomu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 13: the activity's pause shows the pause screen; a tap returns to the state before. */
public class AppPauseTest extends JobTest {

	@Test
	public void onPauseHoldsTheGameUntilATap() throws Exception {
		host.toMenu();

		host.controller.pause();
		assertEquals(9, GameLoop.state);
		host.frames.await(3);
		assertTrue(brightest(380, 228, 474, 258) > 0xC0C0C0);

		// Resume alone proves nothing here: it is the tap afterwards that restores the state held
		// before the pause, here the menu's 2.
		host.controller.resume();
		host.tap(400, 300);
		assertEquals(2, GameLoop.state);
	}
}
