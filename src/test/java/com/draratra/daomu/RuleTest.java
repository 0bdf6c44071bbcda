/*
 * Base for the rule tests: before every test it builds a fresh GMIDlet under Robolectric with
 * native graphics on an 854 by 480 landscape screen, then mutes audio and empties the draw queue.
 * board and rows turn GameScene's cells to and from digit strings for setting up and checking
 * boards.
 */
package com.draratra.daomu;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules the jobs rest on, called directly on a GMIDlet built as on a device but with no
 * surface, so no game loop runs beside the test. Each test sets the static fields it reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class RuleTest {
	GMIDlet activity;

	@Before
	public void build() {
		activity = Robolectric.buildActivity(GMIDlet.class).setup().get();
		Audio.musicOn = false;
		Audio.soundOn = false;
		// Emptied so queue indices start at 0 and drawOrder covers only this test's entries.
		SpriteRenderer.queueSize = 0;
	}

	/** Lays out a board of types from rows of digits, '.' for an empty cell. */
	static GameScene board(String... rows) {
		GameScene scene = GameScene.instance;
		// The number of strings goes to boardCols and each string's length to boardRows, and cells
		// is indexed [string][character]; createBoard runs only after both are set.
		GameScene.boardCols = (byte) rows.length;
		GameScene.boardRows = (byte) rows[0].length();
		scene.createBoard();
		for (int i = 0; i < rows.length; i++) {
			for (int j = 0; j < rows[i].length(); j++) {
				char c = rows[i].charAt(j);
				// Digits become types 0 to 9 by subtracting '0', and '.' becomes -1; for example,
				// board("12", "3.") leaves cells[1][1] empty.
				scene.cells[i][j].type = c == '.' ? -1 : c - '0';
			}
		}
		return scene;
	}

	/** The board's types as rows of digits, '.' for an empty cell. */
	static String rows() {
		StringBuilder b = new StringBuilder();
		for (Cell[] row : GameScene.instance.cells) {
			// Each run of cells is separated by one space, so board("12", "3.") reads back as "12
			// 3.".
			if (b.length() > 0) {
				b.append(' ');
			}
			for (Cell c : row) {
				b.append(c.type == -1 ? "." : String.valueOf(c.type));
			}
		}
		return b.toString();
	}
}
