/*
 * Reads steps from -Dplay and runs them one by one on a Host. After each step it idles the main
 * looper and prints the loop's state, the scene's state and the stage, so a session can be
 * scripted and its path read from the output. The board step prints the cell types.
 */
package com.draratra.daomu;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts GMIDlet in Robolectric and plays the steps given in -Dplay (a file of steps, or steps
 * separated by ';'): wait MS, tap X Y, drag X1 Y1 X2 Y2, key CODE, pause, resume,
 * dialog positive|negative, shot NAME, board. Run: mvn -q test -Dtest=Play -Dplay="..."
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	@Test
	public void play() throws Exception {
		String steps = System.getProperty("play", "");
		// A value that names an existing file is read as UTF-8 steps; any other value is the steps
		// themselves.
		if (new File(steps).isFile()) {
			steps = new String(Files.readAllBytes(new File(steps).toPath()), "UTF-8");
		}
		Host host = new Host();
		print("start");
		// Steps split on ';' or newlines and words on runs of whitespace, so "tap 400 300; wait
		// 500" is two steps; blank lines and lines starting with # are skipped.
		for (String line : steps.split("[;\n]")) {
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#")) {
				continue;
			}
			switch (w[0]) {
			case "wait":
				host.waitMs(Long.parseLong(w[1]));
				break;
			case "tap":
				host.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				break;
			case "drag":
				host.drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
				break;
			case "key":
				host.key(Integer.parseInt(w[1]));
				break;
			case "pause":
				// pause and resume drive the activity's lifecycle through the controller, as a
				// device would.
				host.controller.pause();
				break;
			case "resume":
				host.controller.resume();
				break;
			case "dialog":
				// Answers the newest AlertDialog; any word other than positive presses the
				// negative button.
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				dialog.getButton(w[1].equals("positive") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
				break;
			case "shot":
				host.shot(w[1]);
				break;
			case "board":
				printBoard();
				break;
			default:
				// An unknown step ends the run with an exception, before any later step is played.
				throw new IllegalArgumentException("unknown step: " + line);
			}
			// Idles once more so any work the step queued on the main looper is in the printed
			// state.
			host.idle();
			print(line.trim());
		}
		host.stop();
	}

	private static void print(String step) {
		System.out.println("[play] " + step + "  -> GameLoop.state=" + GameLoop.state + " GameScene.state=" + GameScene.state
				+ " stage=" + GameScene.stage);
	}

	/**
	 * Prints one line per row and two characters per cell: the type right-aligned, or " ." for -1;
	 * a null cells array is reported as no board.
	 */
	private static void printBoard() {
		Cell[][] cells = GameScene.instance.cells;
		if (cells == null) {
			System.out.println("[play] no board");
			return;
		}
		for (Cell[] row : cells) {
			StringBuilder b = new StringBuilder("[play] ");
			for (Cell c : row) {
				b.append(c.type == -1 ? " ." : String.format("%2d", c.type));
			}
			System.out.println(b);
		}
	}
}
