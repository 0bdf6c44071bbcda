/*
 * Enters level 0 from the map and taps any group findGroup returns while the scene is in state 2,
 * up to 300 taps. It then checks the stars, the unlock and the raw save file before pressing next.
 */
package com.draratra.daomu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

/** Job 8: with no moves left the stage ends; results, the next level unlocked and saved. */
public class StageClearTest extends JobTest {

	@Test
	public void clearingTheBoardShowsResultsAndSavesProgress() throws Exception {
		host.toMap();
		host.enterLevel(0);

		for (int taps = 0; taps < 300 && GameScene.state == 2; taps++) {
			int[] group = host.findGroup();
			if (group != null) {
				host.tapCell(group[0], group[1]);
			}
		}
		host.until("the results", () -> GameScene.state == 7);

		int stars = GameScreens.tileCounts[0];
		assertTrue(stars >= 1 && stars <= 3);
		assertEquals(1, GameScreens.levelStatus[1]);
		// The save is read as 60 raw bytes: byte 1 holds stage 1's unlock and byte 30 holds stage
		// 0's stars.
		byte[] saved = new byte[60];
		try (DataInputStream in = new DataInputStream(host.activity.openFileInput("tao_xing0"))) {
			in.readFully(saved);
		}
		assertEquals(1, saved[1]);
		assertEquals(stars, saved[30]);
		host.frames.await(10);
		// the results panel with its next button
		assertEquals(0xFFA726, pixel(533, 365));

		// The next press leads to stage 1, which is reached once GameLoop is back in state 7.
		host.tap(555, 384);
		host.until("the next stage", () -> GameScene.stage == 1 && GameLoop.state == 7);
	}
}
