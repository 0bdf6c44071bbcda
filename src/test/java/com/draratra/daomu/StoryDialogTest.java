/*
 * Taps the first stage on the map and waits for the dialog (state 18). It checks the first speaker
 * and line and the drawn panel, taps until the line advances, lets readDialog finish the talk, and
 * then expects play in state 7 with dialog 0 marked shown.
 */
package com.draratra.daomu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 11: the first stage opens on its story dialog, scrolled on by taps, then play goes on. */
public class StoryDialogTest extends JobTest {

	@Test
	public void theFirstStageTellsItsDialog() throws Exception {
		host.toMap();
		host.tap(76, 117);
		host.until("the dialog", () -> GameLoop.state == 18);

		assertEquals(0, GameScene.dialogSpeaker);
		assertEquals(0, GameScene.dialogLine);
		assertTrue(GameScene.TalkContent[0].length > 1);
		host.frames.await(3);
		// the dark panel at the bottom and the speaker's name on it
		assertTrue(brightest(10, 460, 30, 475) < 0x303030);
		assertTrue(brightest(35, 372, 200, 404) > 0xC00000);

		while (GameScene.dialogLine == 0) {
			host.tap(100, 200);
			host.frames.await(2);
		}
		host.readDialog();
		assertEquals(7, GameLoop.state);
		assertFalse(GameScene.dialogActive);
		assertEquals(1, GameScene.dialogShown[0]);
	}
}
