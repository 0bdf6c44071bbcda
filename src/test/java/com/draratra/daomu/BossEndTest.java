/*
 * Plays boss level 4 to a loss and then to a win. With the hero at 1 hp the fail screen appears,
 * and its button replays with hp back at 500. Then the enemy at 1 hp dies to one tapped group,
 * showing its dialog and then the results, with stars stored and level 5 opened.
 */
package com.draratra.daomu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Jobs 9 and 11: the hero down shows the fail screen; the enemy down its dialog and results. */
public class BossEndTest extends JobTest {

	@Test
	public void heroDownFailsAndEnemyDownWins() throws Exception {
		openLevels(4);
		host.toMap();
		host.enterLevel(4);

		GameScene.hero.hp = 1;
		host.until("the fail screen", () -> GameScene.state == 5);
		host.frames.await(3);
		assertEquals(0x9E9E9E, pixel(380, 65));
		host.tap(427, 384);
		host.until("the replay", () -> GameScene.state == 2 && GameScene.hero.hp == 500);

		Monster enemy = GameScene.enemy;
		enemy.hp = 1;
		// Only a type whose stat 4 is positive hurts the enemy, so the tapped group is sure to
		// deal damage.
		int[] group = host.findGroup(type -> enemy.getStat(type, 4) > 0);
		host.tapCell(group[0], group[1]);
		host.until("the defeat dialog", () -> GameLoop.state == 18);
		assertEquals(4, GameScene.dialogSpeaker);
		host.readDialog();
		host.until("the results", () -> GameScene.state == 7);
		int hp = GameScene.hero.hp;
		// Stars come from the hp left out of 500 in thirds: under 166 one, under 332 two, else
		// three, so 400 hp gives 3.
		assertEquals(hp < 166 ? 1 : hp < 332 ? 2 : 3, GameScreens.tileCounts[4]);
		assertEquals(1, GameScreens.levelStatus[5]);
	}
}
