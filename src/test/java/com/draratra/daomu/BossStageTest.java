/*
 * Enters boss level 4 and checks the 8 x 10 board, the enemy's 500 hp and its drawing on the last
 * frame. It then taps a damaging group and waits for the enemy's hp to fall and, later, for its
 * attack to take the hero's.
 */
package com.draratra.daomu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 9: a boss stage: cleared cells take the enemy's hp by its stats, its attack the hero's, with sparks. */
public class BossStageTest extends JobTest {

	@Test
	public void clearedCellsHurtTheEnemyAndItsAttackHurtsTheHero() throws Exception {
		openLevels(4);
		host.toMap();
		host.enterLevel(4);

		assertEquals(1, GameScene.sceneKind);
		assertEquals(8, GameScene.instance.cells.length);
		assertEquals(10, GameScene.instance.cells[0].length);
		Monster enemy = GameScene.enemy;
		assertEquals(500, enemy.hp);
		host.frames.await(2);
		// the enemy stands right of the board, its hp bar above
		assertEquals(0x6D4C41, pixel(796, 350));
		assertEquals(0x76FF03, pixel(700, 21));

		int[] group = host.findGroup(type -> enemy.getStat(type, 4) > 0);
		// getStat(type, 4) is the hit of one cell of that type, so the enemy's loss must be a
		// whole multiple of it, whatever the group's size.
		int damage = enemy.getStat(GameScene.instance.cells[group[0]][group[1]].type, 4);
		host.tapCell(group[0], group[1]);
		host.until("the hits", () -> enemy.hp < 500);
		assertEquals(0, (500 - enemy.hp) % damage);

		host.until("the enemy's attack", () -> GameScene.hero.hp < 500);
		// In the same way the hero loses a whole multiple of enemy.damage, one per attack landed
		// before the wait ended.
		assertEquals(0, (500 - GameScene.hero.hp) % enemy.damage);
		assertTrue(enemy.damage > 0);
		// the hit sparks (image 128) land around the hero, one up and right of it
		assertTrue("the hit sparks", host.waitFor(() -> (pixel(113, 315) >> 16) > 0xF0 && (pixel(113, 315) & 0xFF) < 0x20, 5000));
	}
}
