package com.draratra.daomu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mm.purchasesdk.Purchase;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class StartTest {

	@Test
	public void startsOnTheSoundPromptWithBillingInitialised() {
		GMIDlet activity = Robolectric.buildActivity(GMIDlet.class).setup().get();

		assertEquals(activity, GMIDlet.activity);
		assertEquals(-2, GameLoop.state);
		assertTrue(Purchase.getInstance().isInitialised());
	}
}
