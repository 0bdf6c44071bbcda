/*
 * Builds the activity under Robolectric and plays the device's side. GameView gets a bitmap-backed
 * SurfaceHolder and its drawing thread is started; taps, drags and keys are sent through the view
 * and activity, each followed by idling the main looper. Waiting is counted in posted frames, so a
 * test moves only as fast as GameView's thread draws. waitFor and until poll a condition once per
 * frame, and the level helpers chain these waits through the game's states. stop must be called to
 * end the drawing thread.
 */
package com.draratra.daomu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part, as a device would do it: a surface that GameView draws its frames on, the
 * focus for the keys, touches through the view's touch listener, the activity's lifecycle.
 * Robolectric plays no audio, so every media file is registered as one second of sound.
 */
class Host {
	final ActivityController<GMIDlet> controller;
	final GMIDlet activity;
	final GameView view;
	final Frames frames = new Frames();

	/** A surface whose canvas draws on an 854x480 bitmap; each posted frame is kept. */
	static class Frames implements SurfaceHolder {
		/**
		 * Every lockCanvas draws on this one bitmap, so a frame is complete only when
		 * unlockCanvasAndPost copies it.
		 */
		private final Bitmap surface = Bitmap.createBitmap(854, 480, Bitmap.Config.ARGB_8888);
		private Bitmap last;
		private long posted;

		public Canvas lockCanvas() {
			return new Canvas(surface);
		}

		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			// The copy lets tests read a finished frame while the next one is drawn on surface;
			// posted counts frames and notifyAll wakes await.
			last = surface.copy(Bitmap.Config.ARGB_8888, false);
			posted++;
			notifyAll();
		}

		synchronized long posted() {
			return posted;
		}

		synchronized Bitmap last() {
			return last;
		}

		/** Blocks until n more frames have been posted. */
		synchronized void await(int n) throws InterruptedException {
			long until = posted + n;
			while (posted < until) {
				wait(1000);
			}
		}

		/**
		 * The other SurfaceHolder methods do nothing or give fixed answers: the frame is always
		 * 854x480 and there is no Surface.
		 */
		public void addCallback(Callback callback) {}
		public void removeCallback(Callback callback) {}
		public boolean isCreating() { return false; }
		public void setType(int type) {}
		public void setFixedSize(int width, int height) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean screenOn) {}
		public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		public Rect getSurfaceFrame() { return new Rect(0, 0, 854, 480); }
		public Surface getSurface() { return null; }
	}

	Host() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Setting -Dseed replaces RandomUtil's generator with a seeded one, so random draws repeat
		// from run to run.
		String seed = System.getProperty("seed");
		if (seed != null) {
			RandomUtil.random = new Random(Long.parseLong(seed));
		}
		// a device with a D-pad is out of touch mode, so the focusable GameView holds the focus
		new Instrumentation().setInTouchMode(false);
		// setup() runs create, start and resume, so the activity and its gameView exist on return.
		controller = Robolectric.buildActivity(GMIDlet.class).setup();
		activity = controller.get();
		view = activity.gameView;
		view.requestFocus();
		// The holder is set before surfaceCreated, which is called by hand with frames, so the
		// view draws into Frames from its first frame.
		view.holder = frames;
		view.surfaceCreated(frames);
	}

	/**
	 * Clears running and waits up to five seconds for the drawing thread to end; an interrupt is
	 * passed on rather than lost.
	 */
	void stop() {
		view.running = false;
		try {
			view.thread.join(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Runs the tasks queued on the paused main looper, so posted UI work takes effect before the
	 * next check.
	 */
	void idle() {
		shadowOf(getMainLooper()).idle();
	}

	void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Callers use the game's 854x480 coordinates; scaleX and scaleY turn them into view
		// pixels.
		MotionEvent e = MotionEvent.obtain(now, now, action, x * GameView.scaleX, y * GameView.scaleY, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void drag(int x1, int y1, int x2, int y2) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		// Five moves, each followed by a frame wait, spread the drag over several updates: from
		// (700, 240) to (100, 240) they land at x 580, 460, 340, 220 and 100.
		for (int i = 1; i <= 5; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
			frames.await(1);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	void key(int code) {
		// Keys go through the activity, which passes them to the focused GameView.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}

	/** Lets the game run for ms, the main looper idled meanwhile. */
	void waitMs(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			// Sleeps between 1 and 20 ms between idles, so main-thread work keeps flowing while
			// the game thread runs.
			Thread.sleep(Math.min(20, Math.max(1, end - System.currentTimeMillis())));
			idle();
		}
	}

	/** Polls frames until the condition holds; false if it still doesn't after the bound. */
	boolean waitFor(BooleanSupplier condition, long boundMs) throws InterruptedException {
		long end = System.currentTimeMillis() + boundMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			frames.await(1);
			idle();
		}
		return true;
	}

	/** Polls frames until the condition holds, failing the test past a generous bound. */
	void until(String what, BooleanSupplier condition) throws InterruptedException {
		// A 60-second bound for each wait; the failure message names what was awaited.
		assertTrue("waited for " + what, waitFor(condition, 60000));
	}

	/** Answers the sound prompt with yes and opens the menu from the title. */
	void toMenu() throws InterruptedException {
		tap(20, 450);
		// 30 is the title's state and 2 the menu's; each tap's effect is awaited before the next
		// tap, because the game thread changes state on its own time.
		until("the title", () -> GameLoop.state == 30);
		tap(400, 300);
		until("the menu", () -> GameLoop.state == 2);
	}

	/** Starts a game from the menu's first item, up to the level map. */
	void toMap() throws InterruptedException {
		toMenu();
		tap(430, 409);
		until("the level map", () -> GameLoop.state == 29);
	}

	/** Taps level i on the map and plays on until the board is filled, reading any dialog. */
	void enterLevel(int i) throws InterruptedException {
		int[] box = GameScreens.levelPositions[i];
		// levelPositions holds x, y, width and height per level, and the tap hits the box's
		// centre: a box at (100, 80) of 60 by 40 is tapped at (130, 100).
		tap(box[0] + box[2] / 2, box[1] + box[3] / 2);
		// A level may open on a dialog, so both the loop's play state 7 and its dialog state 18
		// count, with the scene in its state 2.
		until("play", () -> GameScene.state == 2 && (GameLoop.state == 7 || GameLoop.state == 18));
		frames.await(3);
		readDialog();
	}

	/** Taps beside the board until the dialog on show has ended. */
	void readDialog() throws InterruptedException {
		while (GameLoop.state == 18) {
			// Each tap moves the dialog on; two frames let the game react before the state is read
			// again.
			tap(100, 200);
			frames.await(2);
		}
	}

	/** Screen position of cell (i, j) at the board's current scroll. */
	int[] cellAt(int i, int j) {
		// Cells lie cellSize apart from the board's origin; the extra 25 moves the point into the
		// cell, and offsetX takes away the horizontal scroll.
		return new int[] { GameScene.boardX + GameScene.cellSize * j + 25 - ViewPort.offsetX,
				GameScene.boardY + GameScene.cellSize * i + 25 };
	}

	/** A cell that has a neighbour of its type to the right or below, or null. */
	int[] findGroup() {
		return findGroup(type -> true);
	}

	/** As findGroup, for the types that typeOk accepts. */
	int[] findGroup(IntPredicate typeOk) {
		Cell[][] cells = GameScene.instance.cells;
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				int t = cells[i][j].type;
				// Only right and down neighbours are checked: every matching pair is found from
				// its upper or left cell, so a group is found whenever one exists. Type -1 is an
				// empty cell.
				if (t != -1 && typeOk.test(t) && ((j + 1 < cells[i].length && cells[i][j + 1].type == t) || (i + 1 < cells.length && cells[i + 1][j].type == t))) {
					return new int[] { i, j };
				}
			}
		}
		return null;
	}

	/**
	 * A comma-joined snapshot of every cell's type, which settle compares across frames.
	 */
	String types() {
		StringBuilder b = new StringBuilder();
		for (Cell[] row : GameScene.instance.cells) {
			for (Cell c : row) {
				b.append(c.type).append(',');
			}
		}
		return b.toString();
	}

	/** Waits until the board's cells stay put from one frame to the next few. */
	void settle() throws InterruptedException {
		String before;
		int same = 0;
		long end = System.currentTimeMillis() + 20000;
		do {
			before = types();
			frames.await(2);
			// The count restarts whenever the cells change or a selection is still pending. Three
			// unchanged checks in a row, two frames apart, end the wait, and so does 20 seconds
			// without a failure.
			same = before.equals(types()) && GameScene.instance.selectedCells.isEmpty() ? same + 1 : 0;
		} while (same < 3 && System.currentTimeMillis() < end);
	}

	/** Taps cell (i, j) of the wide board, scrolling it into view first. */
	void tapCell(int i, int j) throws InterruptedException {
		// The view scrolls between offsetX 0 and 854; columns past 12 need the far end, which a
		// leftward drag reaches.
		if (j > 12 && ViewPort.offsetX < 854) {
			drag(700, 240, 100, 240);
		} else if (j <= 12 && ViewPort.offsetX > 0) {
			drag(100, 240, 700, 240);
		}
		int[] xy = cellAt(i, j);
		tap(xy[0], xy[1]);
		settle();
	}

	/**
	 * Saves the last posted frame, not a fresh one, as target/play/NAME.png.
	 */
	void shot(String name) throws IOException {
		File dir = new File("target/play");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			frames.last().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
