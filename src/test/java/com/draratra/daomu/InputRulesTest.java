/*
 * Calls GameLoop and TouchRegions directly, with the static state set by hand. It checks that
 * pause saves and restores the state, that digit keys become D-pad codes, that a message in phase
 * 1 swallows input, and that a release's meaning depends on the current state.
 */
package com.draratra.daomu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;

import org.junit.Test;

/** GameLoop's pause, keys and input gate, and TouchRegions' dispatch by state. */
public class InputRulesTest extends RuleTest {

	@Test
	public void pauseKeepsOnlyPositiveStatesAndResumeRestoresThem() {
		GameLoop.state = 7;
		GameLoop.pause();
		assertEquals(9, GameLoop.state);
		// A second pause while paused keeps previousState at 7 rather than storing 9, so the key
		// -3 still brings back 7.
		GameLoop.pause();
		assertEquals(7, GameLoop.previousState);
		GameLoop.handleKey(-3);
		assertEquals(7, GameLoop.state);

		GameLoop.state = -2;
		// A negative state is not saved: pause leaves -2 as it is.
		GameLoop.pause();
		assertEquals(-2, GameLoop.state);
	}

	@Test
	public void digitKeysActAsTheDpad() {
		// The character codes of 2, 8, 4, 6 and 5 (50, 56, 52, 54, 53) become -1 to -5; other
		// codes, such as -6, pass through unchanged.
		assertEquals(-1, GameLoop.normalizeKey(50));
		assertEquals(-2, GameLoop.normalizeKey(56));
		assertEquals(-3, GameLoop.normalizeKey(52));
		assertEquals(-4, GameLoop.normalizeKey(54));
		assertEquals(-5, GameLoop.normalizeKey(53));
		assertEquals(-6, GameLoop.normalizeKey(-6));

		GameLoop.state = -2;
		// In state -2 the 5 key, mapped by the view, moves the game to state -4, as the release at
		// (830, 450) does below.
		GameLoop.handleKey(activity.gameView.mapKey(KeyEvent.KEYCODE_5));
		assertEquals(-4, GameLoop.state);
	}

	@Test
	public void aRestingMessageSwallowsInputAndSlidesOut() {
		GameLoop.state = 2;
		GameScreens.menuIndex = 0;
		GameLoop.phase = 1;
		GameLoop.frameIndex = 3;

		// In phase 1 the key is swallowed: menuIndex stays 0 while frameIndex steps from 3 to 4.
		// In phase 0 the same key moves the menu on.
		GameLoop.handleKey(-4);

		assertEquals(0, GameScreens.menuIndex);
		assertEquals(4, GameLoop.frameIndex);
		GameLoop.phase = 0;
		GameLoop.handleKey(-4);
		assertEquals(1, GameScreens.menuIndex);
	}

	@Test
	public void releasesAreDispatchedByState() {
		GameLoop.state = -2;
		TouchRegions.onRelease(830, 450);
		assertEquals(-4, GameLoop.state);
		// In state -2 this release also turns music and sound off.
		assertFalse(Audio.musicOn);
		assertFalse(Audio.soundOn);

		GameLoop.state = 30;
		TouchRegions.onRelease(10, 10);
		assertEquals(2, GameLoop.state);

		// a locked level is not hit; the back button returns to the menu
		GameLoop.state = 29;
		GameScene.stage = 0;
		GameScreens.levelStatus[2] = 0;
		TouchRegions.onRelease(211, 118);
		assertEquals(29, GameLoop.state);
		assertEquals(0, GameScene.stage);
		TouchRegions.onRelease(420, 460);
		assertEquals(2, GameLoop.state);

		GameLoop.state = 5;
		// In state 5 a release away from the button changes nothing; the one at (810, 440) returns
		// to the menu.
		TouchRegions.onRelease(100, 100);
		assertEquals(5, GameLoop.state);
		TouchRegions.onRelease(810, 440);
		assertEquals(2, GameLoop.state);

		GameLoop.previousState = 7;
		GameLoop.state = 9;
		// In state 9 any release restores previousState.
		TouchRegions.onRelease(100, 100);
		assertEquals(7, GameLoop.state);
	}
}
