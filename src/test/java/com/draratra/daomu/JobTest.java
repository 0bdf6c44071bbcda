/*
 * Base of the job tests: each test gets a fresh Host, which starts the activity and its drawing
 * thread, and the thread is stopped afterwards. The helpers write saved progress for the game to
 * read when a game is started, and read colours from the last frame that Frames kept.
 */
package com.draratra.daomu;

import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A job of shared/JOBS.md played as the runner plays it: GMIDlet started on the host, frames drawn
 * by GameView's own thread. Each job is a class of its own, so it starts in a fresh JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class JobTest {
	Host host;

	@Before
	public void start() throws Exception {
		beforeStart();
		host = new Host();
	}

	/**
	 * A hook for subclasses, run before the Host is built, so anything it sets up is in place when
	 * the activity starts.
	 */
	void beforeStart() throws Exception {
	}

	@After
	public void stop() {
		host.stop();
	}

	/** Writes the saved progress that starting a game reads: level status, then stars. */
	static void saveProgress(byte[] levelStatus, byte[] stars) throws IOException {
		// Mode 0 is MODE_PRIVATE, so any earlier file of that name is replaced.
		try (DataOutputStream out = new DataOutputStream(RuntimeEnvironment.getApplication().openFileOutput("tao_xing0", 0))) {
			// Raw bytes with no length or header: the status bytes come first, then the stars.
			out.write(levelStatus);
			out.write(stars);
		}
	}

	/** Progress with levels 0 to last open. */
	static void openLevels(int last) throws IOException {
		// Status 1 opens a level: openLevels(4) opens levels 0 to 4, all with no stars.
		byte[] status = new byte[30];
		for (int i = 0; i <= last; i++) {
			status[i] = 1;
		}
		saveProgress(status, new byte[30]);
	}

	/** The colour of the last frame at x, y, without alpha. */
	int pixel(int x, int y) {
		// Masking with 0xFFFFFF drops alpha, so colours compare as plain RGB.
		return host.frames.last().getPixel(x, y) & 0xFFFFFF;
	}

	/** The brightest colour of the last frame in a rectangle: 0 where nothing is drawn. */
	int brightest(int x1, int y1, int x2, int y2) {
		int max = 0;
		for (int x = x1; x < x2; x++) {
			for (int y = y1; y < y2; y++) {
				// The whole RGB int is compared, so red weighs most: 0xC10000 counts as brighter
				// than 0xC0FFFF. x2 and y2 are exclusive.
				max = Math.max(max, pixel(x, y));
			}
		}
		return max;
	}
}
