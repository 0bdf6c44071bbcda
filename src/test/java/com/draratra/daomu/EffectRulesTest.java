/*
 * Drives EffectList by hand, with no game loop. flyToArrival launches one tracking effect and
 * updates until no kind-8 effect is left. The test then reads which counter, or which enemy hp and
 * action, the arrival changed.
 */
package com.draratra.daomu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** EffectList: flying icons credit their counter on arrival; on a boss stage they hit the enemy. */
public class EffectRulesTest extends RuleTest {

	private static void flyToArrival(int icon, int score) {
		// The list is cleared first so the loop's check sees only this effect; at most 100 updates
		// are run.
		EffectList.effects.clear();
		EffectList.addTrackingEffect(8, icon, 300, 200, 4, 15, 15, 4, 4, 4, 50, 50, 100, 20, 17, score);
		// Element 0 of an effect's int array is its kind, and 8 is the kind added just above.
		for (int frame = 0; frame < 100 && EffectList.effects.stream().anyMatch(e -> ((int[]) e)[0] == 8); frame++) {
			EffectList.updateEffects();
		}
	}

	@Test
	public void eachIconCreditsItsOwnCounterOnArrival() {
		GameScene.sceneKind = 0;
		GameScene.countType0 = GameScene.countType1 = GameScene.countType2 = GameScene.countType3 = GameScene.countType4 = 0;

		flyToArrival(47, 1);
		flyToArrival(48, 2);
		flyToArrival(49, 3);
		flyToArrival(50, 4);
		flyToArrival(51, 5);

		// Icons map to counters out of order: 47 to countType3, 48 to 0, 49 to 2, 50 to 4, 51 to
		// 1; the distinct scores show which icon reached which.
		assertEquals(1, GameScene.countType3);
		assertEquals(2, GameScene.countType0);
		assertEquals(3, GameScene.countType2);
		assertEquals(4, GameScene.countType4);
		assertEquals(5, GameScene.countType1);
	}

	@Test
	public void onABossStageAnArrivingCellHitsTheEnemyByItsStat() {
		GameScene.sceneKind = 1;
		GameScene.instance.initEnemy(0);
		Monster enemy = GameScene.enemy;
		enemy.index = 2;

		flyToArrival(67, 1);
		// Icon 67 counts as cell type 0, so the enemy loses getStat(0, 4) and its action turns to
		// 3.
		assertEquals(500 - enemy.getStat(0, 4), enemy.hp);
		assertEquals(3, enemy.type);
		// the burst that shows the hit stays for its six frames, then goes
		assertEquals(1, EffectList.effects.size());
		assertEquals(100, ((int[]) EffectList.effects.get(0))[1]);
		for (int frame = 0; frame < 6; frame++) {
			EffectList.updateEffects();
		}
		assertTrue(EffectList.effects.isEmpty());

		// a negative stat heals the enemy and plays no hurt
		enemy.setAction(0);
		flyToArrival(71, 1);
		assertEquals(500 - enemy.getStat(0, 4) - enemy.getStat(4, 4), enemy.hp);
		assertEquals(0, enemy.type);
	}
}
