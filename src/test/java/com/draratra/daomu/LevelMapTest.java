/*
 * Writes progress with levels 0 and 1 open and two stars on level 0, then starts a game. It checks
 * the loaded arrays and the map's colours, and that the map's back button returns to the menu.
 */
package com.draratra.daomu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 6: starting a game loads the saved progress and shows the level map. */
public class LevelMapTest extends JobTest {

	@Test
	public void startShowsTheSavedProgressOnTheMap() throws Exception {
		byte[] status = new byte[30];
		byte[] stars = new byte[30];
		status[0] = status[1] = 1;
		stars[0] = 2;
		saveProgress(status, stars);
		host.toMenu();

		host.tap(430, 409);
		// State 1 holds right after the tap; the map's state 29 follows later on the game thread.
		assertEquals(1, GameLoop.state);
		host.until("the level map", () -> GameLoop.state == 29);
		assertEquals(1, GameScreens.levelStatus[1]);
		// tileCounts holds the stars loaded for each level, here the 2 saved for level 0.
		assertEquals(2, GameScreens.tileCounts[0]);
		host.frames.await(3);
		// level 2 open (its box without the lock), level 3 locked (grey), two stars under level 1
		assertEquals(0xFFCC80, pixel(122, 95));
		assertEquals(0x757575, pixel(190, 96));
		assertEquals(0xFFEB3B, pixel(58, 162));
		assertEquals(0xFFEB3B, pixel(77, 162));
		assertEquals(0x3E2723, pixel(96, 162));

		host.tap(420, 460);
		assertEquals(2, GameLoop.state);
	}
}
