/*
 * Taps the yes answer at the bottom left of the sound prompt and follows GameLoop through both
 * splashes to the title. Along the way it checks the audio flags, every bitmap, the size of the
 * dialog table and one title pixel once two frames have been drawn.
 */
package com.draratra.daomu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 2: answer the sound prompt, then the splash loads everything and the title shows. */
public class SoundPromptTest extends JobTest {

	@Test
	public void yesTurnsSoundOnAndLoadsUpToTheTitle() throws Exception {
		host.tap(20, 450);

		assertTrue(Audio.musicOn);
		assertTrue(Audio.soundOn);
		assertEquals(-4, GameLoop.state);
		host.until("the second splash", () -> GameLoop.state == -3);
		host.until("the title", () -> GameLoop.state == 30);
		for (int id : GameEngine.resourceIds) {
			assertNotNull("bitmap " + id, SpriteRenderer.getBitmap(id));
		}
		assertEquals(24, GameScene.TalkContent.length);
		host.frames.await(2);
		assertEquals(0xFFB300, pixel(427, 70));
	}
}
