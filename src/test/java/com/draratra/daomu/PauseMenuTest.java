/*
 * Opens the pause menu from level 0 and toggles music off, on and off again, checking that turning
 * music back on ends the old player. It then turns sound off, checks the panel's colours,
 * continues play, and finally pauses again and leaves to the map.
 */
package com.draratra.daomu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 12: the pause button opens the pause menu over the board. */
public class PauseMenuTest extends JobTest {

	@Test
	public void pauseMenuTogglesContinuesAndLeaves() throws Exception {
		host.toMap();
		host.enterLevel(0);

		host.tap(820, 445);
		assertEquals(3, GameLoop.state);
		host.tap(398, 190);
		// music on again plays a new player and releases the stopped one
		MediaPlayer stopped = Audio.musicPlayer;
		host.tap(398, 190);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
		host.tap(398, 190);
		host.tap(500, 190);
		assertFalse(Audio.musicOn);
		assertFalse(Audio.soundOn);
		host.frames.await(3);
		// the panel, with its continue button and the music toggle off
		assertEquals(0x66BB6A, pixel(470, 300));
		assertEquals(0x8B0000, pixel(398, 162));

		// (493, 322) continues play, back to state 7, and (246, 322) leaves for the map.
		host.tap(493, 322);
		assertEquals(7, GameLoop.state);

		host.tap(820, 445);
		host.tap(246, 322);
		host.until("the level map", () -> GameLoop.state == 29);
	}
}
