/*
 * Builds an enemy without the game loop: all resources and group 4 are loaded, boss mode is set,
 * and the hero and enemy 0 are set up. The tests then step update, updateAttack and render by
 * hand, with GameLoop.tickCount set to the tick each step needs.
 */
package com.draratra.daomu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** The enemy: its stat tables, the countdown that starts an attack, its death, its attack's damage. */
public class MonsterRulesTest extends RuleTest {

	private Monster enemy() {
		GameEngine.instance.loadAll();
		GameEngine.instance.loadResourceGroup(4);
		GameScene.sceneKind = 1;
		GameScene.instance.initHero();
		GameScene.instance.initEnemy(0);
		return GameScene.enemy;
	}

	@Test
	public void statsReadTheirTableScaledByPercent() {
		Monster enemy = enemy();
		enemy.index = 2;
		// getStat(stat, percent) scales table 2's entries: at 50 percent they read 100, 50, 0, 25
		// and -50, and stat 5 reads 0; 4 percent of stat 4 gives -4.
		assertEquals(100, enemy.getStat(0, 50));
		assertEquals(50, enemy.getStat(1, 50));
		assertEquals(0, enemy.getStat(2, 50));
		assertEquals(25, enemy.getStat(3, 50));
		assertEquals(-50, enemy.getStat(4, 50));
		assertEquals(0, enemy.getStat(5, 50));
		assertEquals(-4, enemy.getStat(4, 4));
		// In each of the five tables the five stats all differ.
		for (int index = 0; index < 5; index++) {
			enemy.index = index;
			Set<Integer> values = new HashSet<>();
			for (int stat = 0; stat < 5; stat++) {
				values.add(enemy.getStat(stat, 100));
			}
			assertEquals(5, values.size());
		}
	}

	@Test
	public void theCountdownEndsInAnAttackWithNewStats() {
		Monster enemy = enemy();
		enemy.timer = 2;
		GameLoop.tickCount = 0;

		// Tick 0 takes the timer from 2 to 1 and tick 1 leaves it. At tick 2 the countdown ends:
		// the timer resets to 100 and action 2 starts at frame 0.
		enemy.updateAttack();
		assertEquals(1, enemy.timer);
		assertEquals(0, enemy.type);
		GameLoop.tickCount = 1;
		enemy.updateAttack();
		assertEquals(1, enemy.timer);
		GameLoop.tickCount = 2;
		enemy.updateAttack();
		assertEquals(100, enemy.timer);
		assertEquals(2, enemy.type);
		assertEquals(0, enemy.frame);
	}

	@Test
	public void anEnemyWithNoHpDiesThroughAction5To6() {
		Monster enemy = enemy();
		enemy.hp = 0;
		GameLoop.tickCount = 0;

		// With no hp, the first update switches to action 5; up to 16 more ticks run until it
		// becomes 6, which then stays.
		enemy.update();
		assertEquals(5, enemy.type);
		for (int tick = 0; tick < 16 && enemy.type == 5; tick++) {
			GameLoop.tickCount = tick;
			enemy.update();
		}
		assertEquals(6, enemy.type);
		enemy.update();
		assertEquals(6, enemy.type);
	}

	@Test
	public void anAttackTakesTheEnemysDamageOffTheHero() {
		Monster enemy = enemy();
		Monster2 hero = GameScene.hero;
		enemy.setAction(2);
		enemy.frame = 6;

		// Rendering frame 6 of action 2 takes the enemy's damage off the hero and sets the hero's
		// action to 3.
		enemy.render();

		assertEquals(500 - enemy.damage, hero.hp);
		assertEquals(3, hero.type);
		assertNotEquals(0, enemy.damage);
	}
}
