/*
 * Drives PropsStorage, Assets and the activity's purchase listener on the activity that RuleTest
 * builds, checking counts through getPropCount and progress through the static arrays in
 * GameScreens.
 */
package com.draratra.daomu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;

import mm.purchasesdk.Purchase;

/** Owned items in preferences, saved progress, and what a purchase's answer adds. */
public class StorageRulesTest extends RuleTest {

	@Test
	public void itemCountsStartAtThreeAndAddUp() {
		// Every type starts at 3; adding 2 and then -1 to one type gives 4 and leaves the other
		// types unchanged.
		for (PropType type : PropType.values()) {
			assertEquals(3, PropsStorage.getPropCount(activity, type));
		}
		PropsStorage.addProps(2, PropType.GUNPROPS, activity);
		PropsStorage.addProps(-1, PropType.GUNPROPS, activity);
		assertEquals(4, PropsStorage.getPropCount(activity, PropType.GUNPROPS));
		assertEquals(3, PropsStorage.getPropCount(activity, PropType.HPPROPS));
	}

	@Test
	public void progressIsSavedAndLoadedBySlot() {
		GameScreens.levelStatus[7] = 1;
		GameScreens.tileCounts[6] = 2;
		assertTrue(Assets.save(0));
		GameScreens.levelStatus[7] = 0;
		GameScreens.tileCounts[6] = 0;

		// Slot 1 was never written, so loading it fails and leaves the arrays as they were.
		assertFalse(Assets.loadSlot(1));
		assertEquals(0, GameScreens.levelStatus[7]);
		assertTrue(Assets.loadSlot(0));
		assertEquals(1, GameScreens.levelStatus[7]);
		assertEquals(2, GameScreens.tileCounts[6]);
	}

	@Test
	public void onlyAPaidAnswerAddsFiveOfTheOrderedItem() {
		PurchaseListener listener = activity.paymentListener;
		PropsStorage.propType = PropType.HPPROPS;

		// Orders are answered unpaid unless answerPaid(true) has been called, so this order adds
		// nothing, while the paid order below takes the count from 3 to 8.
		GMIDlet.billing.order(activity, "<PAYCODE_1>", listener);
		assertEquals(3, PropsStorage.getPropCount(activity, PropType.HPPROPS));

		Purchase.getInstance().answerPaid(true);
		GMIDlet.billing.order(activity, "<PAYCODE_1>", listener);
		assertEquals(8, PropsStorage.getPropCount(activity, PropType.HPPROPS));
		// Reset because the Purchase instance is a shared singleton that later orders would
		// otherwise find still answering paid.
		Purchase.getInstance().answerPaid(false);

		PropsStorage.propType = PropType.KNIFEPROP;
		// Calling the listener directly with code 104 adds five of the newly selected KNIFEPROP (3
		// to 8) and leaves HPPROPS at 8, so the item added follows propType at the moment of the
		// answer.
		listener.a(104, new HashMap<String, String>());
		assertEquals(8, PropsStorage.getPropCount(activity, PropType.KNIFEPROP));
		assertEquals(8, PropsStorage.getPropCount(activity, PropType.HPPROPS));
	}
}
