/*
 * Moves the main menu's item with keys and on-screen buttons, checking menuIndex after each move
 * and that the four items wrap around. It then turns music and sound off, checks their drawn off
 * state, and opens the help item.
 */
package com.draratra.daomu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;

import org.junit.Test;

/** Job 4: the main menu's item cycles by arrows and D-pad, select opens it, music and sound toggle. */
public class MainMenuTest extends JobTest {

	@Test
	public void itemsCycleAndSelectOpens() throws Exception {
		host.toMenu();

		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, GameScreens.menuIndex);
		// The tap at (580, 405) advances like D-pad right and the one at (270, 405) goes back;
		// with four items, left from 0 gives 3 and right from 3 gives 0.
		host.tap(580, 405);
		assertEquals(2, GameScreens.menuIndex);
		host.tap(270, 405);
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(0, GameScreens.menuIndex);
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(3, GameScreens.menuIndex);
		host.tap(580, 405);
		assertEquals(0, GameScreens.menuIndex);

		host.tap(790, 330);
		host.tap(790, 425);
		assertFalse(Audio.musicOn);
		assertFalse(Audio.soundOn);
		host.frames.await(3);
		// both toggles show their off state
		assertEquals(0x8B0000, pixel(792, 302));
		assertEquals(0x8B0000, pixel(792, 399));

		host.tap(580, 405);
		host.tap(430, 409);
		assertEquals(5, GameLoop.state);
	}
}
