/*
 * Presses back on the menu and gets the confirmation dialog as Robolectric's latest AlertDialog.
 * It checks the positive button's text, presses the negative one, and checks that the game keeps
 * ticking in the menu state.
 */
package com.draratra.daomu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 14: the back key asks whether to leave; 取消 closes the dialog and play goes on. */
public class LeaveGameTest extends JobTest {

	@Test
	public void backAsksAndCancelGoesOn() throws Exception {
		host.toMenu();

		host.key(KeyEvent.KEYCODE_BACK);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确认", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.idle();
		assertFalse(dialog.isShowing());
		// tickCount rising by three shows the game thread still runs after the dialog closed, not
		// only that the state is kept.
		int ticks = GameLoop.tickCount;
		host.until("more frames", () -> GameLoop.tickCount > ticks + 2);
		assertEquals(2, GameLoop.state);
	}
}
