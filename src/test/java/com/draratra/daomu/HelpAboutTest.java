/*
 * Opens the help and about pages from the menu, checks each page's state, and checks that the
 * button at (810, 440) returns to the menu's state 2.
 */
package com.draratra.daomu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 5: the help and about screens, each left by the button of row 16. */
public class HelpAboutTest extends JobTest {

	@Test
	public void helpAndAboutReturnToTheMenu() throws Exception {
		host.toMenu();

		// One tap on the advance button moves the menu to the help item; (430, 409) is select.
		host.tap(580, 405);
		host.tap(430, 409);
		assertEquals(5, GameLoop.state);
		host.frames.await(3);
		// a help line in white on the dark page
		assertEquals(0xFFFFFF, brightest(100, 100, 400, 130));
		host.tap(810, 440);
		assertEquals(2, GameLoop.state);

		host.tap(580, 405);
		host.tap(580, 405);
		host.tap(430, 409);
		assertEquals(6, GameLoop.state);
		host.tap(810, 440);
		assertEquals(2, GameLoop.state);
	}
}
