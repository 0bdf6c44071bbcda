/*
 * Central object that connects the camera, scene and game loop and holds the bitmap id tables.
 * Touch input passes through handleTouch to the scene. tick renders the scene and then applies
 * screen shake, and drawFlash overlays a blinking rectangle. Stage changes go through startAction,
 * which puts GameLoop in state 1 and queues a ScheduledAction on the Timer. After two seconds that
 * action loads or releases bitmaps and moves to the next state.
 */
package com.draratra.daomu;

import java.util.Timer;

public final class GameEngine {

	/**
	 * Set by the constructor to the most recently built engine.
	 */
	public static GameEngine instance;

	GameLoop gameState;
	final Timer timer = new Timer();
	static ViewPort camera;
	static GameScene ui;

	public static int touchX, touchY;

	static boolean touchMoved = false;

	static boolean dragged = false;

	static byte flashCount = 0;

	static int shakeTimer, flashColor = 0, shakeStep = 2;

	static byte lastState = -1;

	/**
	 * Bitmap ids loaded and released per stage. loadResourceGroup and unloadResourceGroup index
	 * this table by GameScene.stage.
	 */
	static int[][] resourceGroups = {
			
			{ 2 },

			{ 187 },

			{ 188 },

			{ 189 },

			{ 2, 157, 177, 178, 179, 180, 163, 164, 166, 100, 101, 102, 103,
					104 },

			{ 190 },

			{ 191 },

			{ 189 },

			{ 2 },
			
			{ 187, 160, 172, 173, 175, 176, 100, 101, 102, 103, 104 },

			{ 188 },

			{ 190 },

			{ 187 },
			
			{ 191 },      
			{188 ,159, 203, 204, 205, 206, 159, 100, 101, 102, 103, 104},
			{ 2 },
			{ 188 },

			{ 189 },
			{ 187 }, 
			{ 189 ,156, 167, 168, 170, 171, 100, 101, 102, 103, 104},
			{ 191 },
			{ 187 },

			{ 2 }, { 189 }, 
			{ 190, 8, 98, 105, 
				127, 100, 101, 102, 103, 104, 
				106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 
				117, 118, 119, 120, 121 },
			{ 191 }, { 187 }, { 188 }, { 189 },

			{ 191, 181, 182, 183, 184, 185, 186, 158, 207, 100, 101, 102, 103,
					104 }, };

	/**
	 * Bitmap ids loaded once by loadAll, apart from the per-stage groups.
	 */
	static int resourceIds[] = {
		3,
		4,
		5,
		6,
		7,
		9,
		10,
		11,
		12,
		13,
		14,
		15,
		16,
		17,
		18,
		19,
		20,
		21,
		22,
		23,
		24,
		25,
		26,
		27,
		28,
		29,
		30,
		31,
		32,
		33,
		34,
		35,
		36,
		37,
		38,
		39,
		40,
		41,
		42,
		43,
		44,
		45,
		46,
		47,
		48,
		49,
		50,
		51,
		52,
		53,
		54,
		55,
		56,
		57,
		58,
		59,
		60,
		61,
		62,
		63,
		64,
		65,
		66,
		67,
		68,
		69,
		70,
		71,
		72,
		73,
		74,
		75,
		76,
		77,
		78,
		79,
		80,
		81,
		82,
		83,
		84,
		85,
		86,
		87,
		88,
		89,
		90,
		91,
		92,
		93,
		94,
		95,
		96,
		97,
		99,
		122,
		123,
		124,
		125,
		126,
		128,
		129,
		130,
		131,
		132,
		133,
		134,
		135,
		136,
		141,
		142,
		149,
		150,
		151,
		152,
		140,
		146,
		144,
		138,
		148,
		154,
		139,
		145,
		143,
		137,
		147,
		153,
		192,
		193,
		195,
		196,
		197,
		198,
		199,
		200,
		201,
		202,
		208,
		209,
		210,
		211,
		212,
     };

	public void update() {
		ui.update();
	}

	public void scheduleAction(byte actionId) {
		// ready is cleared for the 2 second delay, and ScheduledAction sets it again.
		GameEngine.ready = false;
		// The action runs on the engine's one Timer thread, not the UI thread.
		timer.schedule(new ScheduledAction(this, actionId), 2000L);
	}

	/**
	 * Shows state 1 with animFrame reset to 0, saves nextState in pendingArg for ScheduledAction
	 * to apply after its work, then schedules the action.
	 */
	public void startAction(byte actionId, byte nextState) {
		GameLoop.setState((byte) 1);
		GameScreens.animFrame = 0;
		pendingArg = nextState;
		scheduleAction(actionId);
	}

	public void loadResourceGroup(int groupId) {
		for (int i = 0; i < resourceGroups[groupId].length; i++) {
			SpriteRenderer.loadBitmap(resourceGroups[groupId][i]);
		}
	}

	/**
	 * Event 0 records the start point. On event 1, a horizontal move of more than 3 pixels goes to
	 * onDrag and marks a drag; only touchX moves forward, so the next check measures from this x.
	 * Event 2 sends onTouch only when no drag happened, adding ViewPort.offsetX to x. It always
	 * sends onPress with the raw coordinates and then clears the drag flag.
	 */
	public void handleTouch(int x, int y, int event) {
		switch (event) {
		case 0:
			touchX = x;
			touchY = y;
			break;
		case 1:
			if (Math.abs(touchX - x) > 3) {
				ui.onDrag(x, y, touchX, touchY);
				touchX = x;
				dragged = true;
			}
			break;
		case 2:
			if (!dragged) {
				ui.onTouch(ViewPort.offsetX + x, y);
			}
			ui.onPress(x, y);
			dragged = false;
			break;
		}
	}

	public void unloadResourceGroup(int groupId) {
		for (int i = 0; i < resourceGroups[groupId].length; i++) {
			SpriteRenderer.releaseBitmap(resourceGroups[groupId][i]);
		}
	}

	/**
	 * Reads GameLoop.instance, so GameLoop must be built first. The 854 by 480 size matches the
	 * full-screen rectangle in drawFlash.
	 */
	public GameEngine() {
		instance = this;
		gameState = GameLoop.instance;
		camera = new ViewPort(this, 854, 480);
		ui = new GameScene();
	}

	public void loadAll() {
		for (int i = 0; i < resourceIds.length; i++) {
			SpriteRenderer.loadBitmap(resourceIds[i]);
		}
		GameScene.loadDialog();
	}

	public void tick() {
		ui.render();
		updateCamera();
	}

	// covers the screen on every other frame while the counter runs
	static void drawFlash() {
		// A negative count is never decremented: an odd one such as -1 draws the rectangle on
		// every frame, and an even one draws nothing.
		if (flashCount != 0) {
			if (flashCount > 0) {
				flashCount--;
			}
			if (flashCount % 2 != 0) {
				SpriteRenderer.queueRect(ViewPort.offsetX, ViewPort.offsetY,
						854, 480, true, (byte) 0, flashColor, 5000);
			}
		}
	}

	static void updateCamera() {
		// The offset moves by +shakeStep on even ticks and -shakeStep on odd ticks, so with step 2
		// it moves 2 and then back 2. A negative timer shakes until it is reset.
		if (shakeTimer != 0) {
			if (shakeTimer > 0) {
				shakeTimer--;
			}

			ViewPort.offsetX += (GameLoop.tickCount % 2 == 0 ? shakeStep
					: -shakeStep);
			ViewPort.offsetY += (GameLoop.tickCount % 2 == 0 ? shakeStep
					: -shakeStep);
		}
	}

	static boolean ready;
	byte pendingArg;

}
