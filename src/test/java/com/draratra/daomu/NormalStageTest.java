/*
 * Enters level 0, checks that the 7 x 28 board is full and the hero is drawn, then taps a group.
 * It checks that the counters add up to the cells cleared, that the resolve counted once, that no
 * cell hangs over an empty one, and that a drag scrolls the view to the other end.
 */
package com.draratra.daomu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 7: a normal stage fills its 7 x 28 board; a tapped group clears, counts rise, cells fall. */
public class NormalStageTest extends JobTest {

	@Test
	public void aTappedGroupClearsAndTheBoardScrolls() throws Exception {
		host.toMap();
		host.enterLevel(0);

		assertEquals(7, GameScene.instance.cells.length);
		assertEquals(28, GameScene.instance.cells[0].length);
		// 7 x 28 is 196 cells, so the board is full once play starts.
		assertEquals(196, occupied());
		host.frames.await(2);
		// the hero stands left of the board
		assertEquals(0x1E88E5, pixel(40, 400));

		int[] group = host.findGroup();
		host.tapCell(group[0], group[1]);
		// Counted after tapCell has settled; the cleared cells then fly to the counters, whose sum
		// must reach the same number.
		int cleared = 196 - occupied();
		assertTrue(cleared >= 2);
		host.until("the counters", () -> GameScene.countType0 + GameScene.countType1 + GameScene.countType2
				+ GameScene.countType3 + GameScene.countType4 == cleared);
		assertEquals(1, GameScene.resolvedCount);
		assertEquals(20, GameScene.progressAmount);
		// nothing hangs in the air: an empty cell has only empty cells above it
		Cell[][] cells = GameScene.instance.cells;
		for (int i = 1; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				assertTrue(cells[i][j].type != -1 || cells[i - 1][j].type == -1);
			}
		}

		int scroll = ViewPort.offsetX;
		// The drag goes toward the other end, and the offset flips between 0 and 854: 0 becomes
		// 854, and 854 becomes 0.
		host.drag(scroll == 0 ? 700 : 100, 240, scroll == 0 ? 100 : 700, 240);
		host.frames.await(2);
		assertEquals(854 - scroll, ViewPort.offsetX);
	}

	private static int occupied() {
		int n = 0;
		for (Cell[] row : GameScene.instance.cells) {
			for (Cell c : row) {
				n += c.type == -1 ? 0 : 1;
			}
		}
		return n;
	}
}
