/*
 * Plays boss level 4 and opens the item panel. The heal adds a third of 500 hp, and each knife
 * takes 30 of the enemy's hp. Once the three knives are gone, the same button starts an order:
 * nothing is used until Purchase answers paid, and then the tap adds five knives.
 */
package com.draratra.daomu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import mm.purchasesdk.Purchase;

/** Job 10: the boss stage's items; with none left an order goes to the billing stand-in. */
public class ItemsTest extends JobTest {

	@Test
	public void itemsAreUsedAndBoughtOnlyWhenPaid() throws Exception {
		openLevels(4);
		host.toMap();
		host.enterLevel(4);

		host.tap(35, 450);
		assertEquals(1, GameScene.buttonPressed);
		host.frames.await(12);
		// the open panel with the heal button
		assertEquals(0x43A047, pixel(85, 428));

		GameScene.hero.hp = 100;
		host.tap(107, 451);
		// 500 / 3 is 166 in integer division, so 100 hp becomes 266.
		assertEquals(100 + 500 / 3, GameScene.hero.hp);
		assertEquals(2, count(PropType.HPPROPS));

		int enemyHp = GameScene.enemy.hp;
		// The panel is opened before each use; three knives are counted down from 2 to 0, and
		// together they take 90 hp.
		for (int left = 2; left >= 0; left--) {
			host.tap(35, 450);
			host.tap(174, 451);
			assertEquals(left, count(PropType.KNIFEPROP));
		}
		assertEquals(enemyHp - 90, GameScene.enemy.hp);

		host.tap(35, 450);
		host.tap(174, 451);
		assertNotNull(PropsStorage.billingKey);
		assertEquals(PropType.KNIFEPROP, PropsStorage.propType);
		assertEquals(0, count(PropType.KNIFEPROP));
		assertEquals(enemyHp - 90, GameScene.enemy.hp);

		Purchase.getInstance().answerPaid(true);
		// After the paid answer, the same button's tap sets the knife count from 0 to 5.
		host.tap(174, 451);
		assertEquals(5, count(PropType.KNIFEPROP));
	}

	private int count(PropType type) {
		return PropsStorage.getPropCount(host.activity, type);
	}
}
