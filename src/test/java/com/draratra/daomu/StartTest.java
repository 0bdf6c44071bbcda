/*
 * Writes tao_xing2 before the game starts, then waits past the first posted frame and checks
 * start-up: the static instances are set, 22 sounds are loaded, gold and gems come from that file,
 * the purchase SDK is initialised, and the sound prompt (state -2) is drawn.
 */
package com.draratra.daomu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import mm.purchasesdk.Purchase;

/** Job 1: start the game. */
public class StartTest extends JobTest {

	@Override
	void beforeStart() throws Exception {
		// Gold 120 and then gems 7 are written as two ints before launch, so the values read at
		// start-up can be checked against them.
		try (DataOutputStream out = new DataOutputStream(RuntimeEnvironment.getApplication().openFileOutput("tao_xing2", 0))) {
			out.writeInt(120);
			out.writeInt(7);
		}
	}

	@Test
	public void startsOnTheSoundPrompt() throws Exception {
		host.until("a frame", () -> host.frames.posted() > 1);

		assertNotNull(GameEngine.instance);
		assertNotNull(GameScene.instance);
		assertEquals(22, Audio.soundIds.size());
		assertEquals(120, GameScreens.goldCount);
		assertEquals(7, GameScreens.gemCount);
		assertTrue(Purchase.getInstance().isInitialised());
		assertEquals(-2, GameLoop.state);
		// the question in the middle and the two answers in the bottom corners
		assertNotEquals(0, brightest(322, 225, 520, 265));
		assertNotEquals(0, brightest(0, 440, 70, 480));
		assertNotEquals(0, brightest(784, 440, 854, 480));
	}

}
