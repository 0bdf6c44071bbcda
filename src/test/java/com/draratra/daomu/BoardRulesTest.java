/*
 * Unit checks of GameScene's board rules on small boards written as strings, one character per
 * cell type and '.' for an empty cell; rows() reads the board back the same way, rows joined by
 * spaces. Each test builds a board, calls one rule method directly and compares the board and the
 * static counters.
 */
package com.draratra.daomu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** GameScene's board: flood fill, what a selection clears, columns closing, cells falling, refills. */
public class BoardRulesTest extends RuleTest {

	@Test
	public void aTapClearsItsWholeGroupOfOneTypeAndNothingElse() {
		GameScene scene = board("0012", "1022", "0100");
		// The counters are static, so they are zeroed to see this one selection's effect alone.
		GameScene.resolvedCount = 0;
		GameScene.progressAmount = 0;

		scene.tapCell(0, 0);
		scene.resolveSelection();

		// Only the three 0s joined to (0,0) go; the 0s in the bottom row touch none of them, so
		// they stay, and one resolve adds 20 progress.
		assertEquals("..12 1.22 0100", rows());
		assertEquals(1, GameScene.resolvedCount);
		assertEquals(20, GameScene.progressAmount);
		assertTrue(scene.selectedCells.isEmpty());
	}

	@Test
	public void aSingleCellAndAThreeGroupHoldingType6AreDropped() {
		GameScene scene = board("012", "340", "666");

		scene.tapCell(0, 0);
		scene.resolveSelection();
		assertEquals("012 340 666", rows());
		assertTrue(scene.selectedCells.isEmpty());

		// In mode 0 cells are added by hand: two 6s and the 4 above one of them, and resolving
		// leaves the board as it was but still empties the selection.
		scene.selectMode = 0;
		scene.addSelected(scene.cells[2][0]);
		scene.addSelected(scene.cells[2][1]);
		scene.addSelected(scene.cells[1][1]);
		scene.resolveSelection();
		assertEquals("012 340 666", rows());
		assertTrue(scene.selectedCells.isEmpty());
	}

	@Test
	public void anEmptyColumnClosesFromTheNearerEdge() {
		GameScene scene = board("1.2345.7", "1.2345.7");

		scene.collapseColumns();

		// column 1 (left half) pulls column 0 right; column 6 (right half) pulls column 7 left
		assertEquals(".123457. .123457.", rows());
		// The cell moved right into column 1 records dirX 1, while the one moved left into column
		// 6 records 0.
		assertEquals(1, scene.cells[0][1].dirX);
		assertEquals(0, scene.cells[0][6].dirX);
	}

	@Test
	public void cellsFallIntoTheEmptyCellsBelow() {
		GameScene scene = board("12", "3.", "..");

		// rows are scanned from the top, so a cell moved down is moved again in the same pass
		scene.dropCells(false);
		// The 2 falls twice, from row 0 to row 2, and the 3 once; the 1 stays, as the 3 under it
		// had not moved yet when row 0 was scanned.
		assertEquals("1. .. 32", rows());
		scene.dropCells(false);
		assertEquals(".. 1. 32", rows());
	}

	@Test
	public void noMovesOnlyWhenNoTwoNeighboursMatch() {
		// Each row is the one above shifted by one, so cells match only diagonally, which is not a
		// move.
		GameScene scene = board("0123", "1230", "2301");
		assertTrue(scene.hasNoMoves());

		// Two 0s side by side in the middle row are a move.
		board("0123", "1200", "2301");
		assertFalse(scene.hasNoMoves());

		// the only pair lies in the top row, then in the leftmost column
		board("1223", "2310", "3021");
		assertFalse(scene.hasNoMoves());
		board("0123", "0231", "2310");
		assertFalse(scene.hasNoMoves());
	}

	@Test
	public void aTopRowIsSpawnedEverySeventhTickUntilTheCountIsReached() {
		GameScene scene = board("...", "...", "...");

		// Calls 1 to 6 leave the board empty and the seventh fills the top row; with count 2,
		// calls 8 to 14 still return false and the fifteenth returns true.
		for (int tick = 1; tick <= 6; tick++) {
			assertFalse(scene.refillTick(2));
		}
		assertEquals("... ... ...", rows());
		assertFalse(scene.refillTick(2));
		assertFalse(rows().startsWith("..."));
		for (int tick = 8; tick <= 14; tick++) {
			assertFalse(scene.refillTick(2));
		}
		assertTrue(scene.refillTick(2));
	}
}
