/*
 * Answers the sound prompt and waits for the title (state 30), then taps an arbitrary point and
 * checks for the menu (state 2) and the first item's colour after three frames.
 */
package com.draratra.daomu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 3: any tap on the title opens the main menu on its current item. */
public class TitleTest extends JobTest {

	@Test
	public void aTapOnTheTitleOpensTheMenu() throws Exception {
		host.tap(20, 450);
		host.until("the title", () -> GameLoop.state == 30);

		host.tap(600, 200);

		assertEquals(2, GameLoop.state);
		host.frames.await(3);
		// the first item, start, in its green
		assertEquals(0x66BB6A, pixel(340, 395));
	}
}
