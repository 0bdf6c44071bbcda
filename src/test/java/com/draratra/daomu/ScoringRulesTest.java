/*
 * Sets GameScene's stage with a goal or a hero hp and calls the stage-end handlers directly. It
 * then reads stars from GameScreens.tileCounts and unlocks from levelStatus, and the last test
 * steps GameLoop by hand through the congratulations.
 */
package com.draratra.daomu;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** Stars and unlocks at a stage's end, and the congratulations after the last stage. */
public class ScoringRulesTest extends RuleTest {

	/**
	 * goal holds the score being judged; the tests place two stars at 14000 and three at 15000.
	 */
	private void clearWith(int stage, int goal) {
		GameScene.stage = (byte) stage;
		GameScene.goal = goal;
		GameScene.instance.onStageClear();
	}

	@Test
	public void aNormalStageGetsStarsByScoreAndUnlocksTheNext() {
		// A score just under the two-star line still gives one star, sets maxSteps to 1 and
		// unlocks stage 4.
		clearWith(3, 13999);
		assertEquals(1, GameScreens.tileCounts[3]);
		assertEquals(1, GameScene.maxSteps);
		assertEquals(1, GameScreens.levelStatus[4]);
		clearWith(3, 14000);
		assertEquals(2, GameScreens.tileCounts[3]);
		clearWith(3, 15000);
		assertEquals(3, GameScreens.tileCounts[3]);

		// With levelStatus wiped, loading slot 0 brings the unlock back, which shows the clear was
		// saved.
		Arrays.fill(GameScreens.levelStatus, (byte) 0);
		assertEquals(true, Assets.loadSlot(0));
		assertEquals(1, GameScreens.levelStatus[4]);
		assertEquals(3, GameScreens.tileCounts[3]);
	}

	@Test
	public void theLastStageUnlocksNothing() {
		Arrays.fill(GameScreens.levelStatus, (byte) 0);
		// Stage 29 has no next stage, and levelStatus[0] stays 0, so the unlock does not wrap
		// around to the first stage.
		clearWith(29, 20000);
		assertEquals(3, GameScreens.tileCounts[29]);
		assertEquals(0, GameScreens.levelStatus[0]);
	}

	private void winBossWith(int heroHp) {
		GameScene.stage = 9;
		GameScene.instance.initHero();
		GameScene.hero.hp = heroHp;
		GameScene.instance.onBossDefeated();
	}

	@Test
	public void aBossStageGetsStarsByTheHerosHp() {
		// Boss stars follow hp: 165 gives one star, 166 gives two and 332 gives three.
		winBossWith(165);
		assertEquals(1, GameScreens.tileCounts[9]);
		winBossWith(166);
		assertEquals(2, GameScreens.tileCounts[9]);
		winBossWith(332);
		assertEquals(3, GameScreens.tileCounts[9]);
		assertEquals(1, GameScreens.levelStatus[10]);
	}

	@Test
	public void afterTheLastStageAnyResultButtonCongratulatesThenTheMenu() {
		GameScene.stage = 29;
		GameScene.state = 7;
		GameLoop.state = 7;
		// When this press comes on the results after stage 29, the game moves to state 16 and not
		// to a next stage.
		GameScene.instance.onPress(300, 384);
		assertEquals(16, GameLoop.state);

		for (int frame = 0; frame < 30; frame++) {
			GameLoop.instance.update();
			// Nothing draws the queue between these hand-run updates, so it is emptied each frame
			// to start every update with an empty queue.
			SpriteRenderer.queueSize = 0;
		}
		assertEquals(2, GameLoop.state);
	}
}
