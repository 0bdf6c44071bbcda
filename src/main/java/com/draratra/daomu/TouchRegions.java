/*
 * Turns touches into game actions according to GameLoop state, using fixed screen rectangles from
 * hitRegions or written inline. onRelease handles states 29, -2, 2, 3, 5, 6, 30 and 9. onPress and
 * onDrag serve only state 4, where a pressed handle is dragged to set the music volume.
 */
package com.draratra.daomu;

public class TouchRegions {
	// indices 1 to 4 of each row hold the hit rectangle: x, y, width, height
	static short[][] hitRegions = {
			new short[] { 62, 0, 430, 50, 50 },
			new short[] { 60, 804, 430, 50, 50 },
			new short[] { 62, 246, 380, 52, 52 },
			new short[] { 59, 555, 380, 52, 52 },
			new short[] { 60, 326, 384, 208, 50 },
			new short[] { 64, 104, 580, 272, 61 },
			new short[] { 30, 272, 357, 57, 54 },
			new short[] { 40, 399, 357, 57, 54 },
			new short[] { 38, 527, 357, 57, 54 },
			new short[] { 192, 789, 414, 65, 65 },
			new short[] { 198, 364, 157, 70, 70 },
			new short[] { 200, 468, 157, 70, 70 },
			new short[] { 193, 218, 295, 57, 54 },
			new short[] { 202, 338, 295, 58, 55 },
			new short[] { 195, 464, 295, 58, 55 },
			new short[] { 196, 577, 295, 58, 55 },
			new short[] { 210, 767, 404, 87, 77 },
			new short[] { 198, 757, 295, 70, 70 },
			new short[] { 200, 757, 392, 70, 70 },
	};

	/**
	 * onDrag moves the handle only while this is true.
	 */
	static boolean pressed = false;

	public static void onRelease(int x, int y) {
		switch (GameLoop.state) {
		case 29:
			// The rectangle at (359, 441), 135 by 40, is checked first. If it is hit, handling
			// ends with back key -7; otherwise each level icon is tested.
			if (RandomUtil.isPointInRect(x, y, 359, 441, 135, 40)) {
				GameScreens.handleBackKey(-7);
				Audio.playSound(Audio.clickSound, 0);
				break;
			}
			for (int i = 0; i < GameScreens.levelStatus.length; i++) {
				// Levels with a levelStatus of 0 are skipped. Every fifth level (i = 4, 9, ...)
				// has an 82-pixel icon and the others have 53-pixel icons. A hit sets the stage,
				// calls loadStage(0) and starts action 1 toward state 7.
				if ((i + 1) % 5 != 0 || GameScreens.levelStatus[i] == 0) {
					if ((i + 1) % 5 == 0 || GameScreens.levelStatus[i] == 0) {
						continue;
					}
					if (RandomUtil
							.isPointInRect(x, y,
									GameScreens.levelPositions[i][0],
									GameScreens.levelPositions[i][1], 53, 53)) {
						GameScene.stage = (byte) i;
						GameScene.instance.loadStage(0);
						GameEngine.instance
								.startAction((byte) 1, (byte) 7);
					}
				} else {
					if (GameScreens.levelStatus[i] == 0) {
						continue;
					}
					if (RandomUtil
							.isPointInRect(x, y,
									GameScreens.levelPositions[i][0],
									GameScreens.levelPositions[i][1], 82, 82)) {
						GameScene.stage = (byte) i;
						GameScene.instance.loadStage(0);
						GameEngine.instance
								.startAction((byte) 1, (byte) 7);
					}
				}
			}
			// The click sound plays on every release in this state, even when no icon was hit.
			Audio.playSound(Audio.clickSound, 0);
			break;
		case -2:

			if (RandomUtil.isPointInRect(x, y, hitRegions[0][1],
					hitRegions[0][2], hitRegions[0][3], hitRegions[0][4])) {
				GameScreens.handleSoundKey(-5);
			} else if (RandomUtil.isPointInRect(x, y, hitRegions[1][1],
					hitRegions[1][2], hitRegions[1][3], hitRegions[1][4])) {
				GameScreens.handleSoundKey(-7);
			}
			break;
		case 2:
			// Rows 2, 3 and 4 send menu keys -3, -4 and -5 respectively.
			for (int i = 2; i < 5; i++) {
				if (RandomUtil.isPointInRect(x, y, hitRegions[i][1],
						hitRegions[i][2], hitRegions[i][3], hitRegions[i][4])) {
					switch (i - 2) {
					case 1:
						GameScreens.handleMenuKey(-4);
						Audio.playSound(Audio.clickSound, 0);
						break;
					case 0:
						GameScreens.handleMenuKey(-3);
						Audio.playSound(Audio.clickSound, 0);
						break;
					case 2:
						GameScreens.handleMenuKey(-5);
						Audio.playSound(Audio.clickSound, 0);
						break;
					}
				}
			}

			// Rows 17 and 18 toggle music and sound effects respectively.
			for (int i = 17; i < 19; i++) {
				if (RandomUtil.isPointInRect(x, y, hitRegions[i][1],
						hitRegions[i][2], hitRegions[i][3], hitRegions[i][4])) {
					switch (i - 17) {
					case 0:
						if (Audio.musicOn) {
							Audio.stopMusic();
							Audio.musicOn = false;
						} else {
							Audio.musicOn = true;
							// The track is picked by the current stage, so stage must be a valid
							// index into stageMusic.
							Audio.playMusic(
									GameScene.stageMusic[GameScene.stage], -1);
						}
						break;
					case 1:
						Audio.soundOn = !Audio.soundOn;
						break;
					default:
						break;
					}
				}
			}

			break;
		case 3:
			if (RandomUtil.isPointInRect(x, y, hitRegions[9][1],
					hitRegions[9][2], hitRegions[9][3], hitRegions[9][4])) {
				GameLoop.setState((byte) 3);
				Audio.playSound(Audio.clickSound, 0);
			}

			// Rows 10 to 15, in order: toggle music; toggle sound; action 2 (release the stage
			// group) to state 29; loadStage(0) then action 1 to state 7; straight to state 7;
			// action 2 to state 2. The click sound plays after any of them.
			for (int i = 10; i < 16; i++) {
				if (RandomUtil.isPointInRect(x, y, hitRegions[i][1],
						hitRegions[i][2], hitRegions[i][3], hitRegions[i][4])) {
					switch (i - 10) {
					case 0:
						if (Audio.musicOn) {
							Audio.stopMusic();
							Audio.musicOn = false;
						} else {
							Audio.musicOn = true;
							Audio.playMusic(
									GameScene.stageMusic[GameScene.stage], -1);
						}
						break;
					case 1:
						Audio.soundOn = !Audio.soundOn;
						break;
					case 2:
						GameEngine.instance.startAction((byte) 2, (byte) 29);
						break;
					case 3:
						GameScene.instance.loadStage(0);
						GameEngine.instance.startAction((byte) 1, (byte) 7);
						break;
					case 4:
						GameLoop.setState((byte) 7);
						break;
					case 5:
						GameEngine.instance.startAction((byte) 2, (byte) 2);
						break;
					default:
						break;
					}
					Audio.playSound(Audio.clickSound, 0);
				}
			}
			break;
		// States 5 and 6 both use row 16 to go to state 2.
		case 5:
			if (RandomUtil.isPointInRect(x, y, hitRegions[16][1],
					hitRegions[16][2], hitRegions[16][3], hitRegions[16][4])) {
				GameLoop.setState((byte) 2);
				Audio.playSound(Audio.clickSound, 0);
			}
			break;
		case 6:
			if (RandomUtil.isPointInRect(x, y, hitRegions[16][1],
					hitRegions[16][2], hitRegions[16][3], hitRegions[16][4])) {
				GameLoop.setState((byte) 2);
				Audio.playSound(Audio.clickSound, 0);
			}
			break;
		// Any release in state 30 goes to state 2, and any release in state 9 resumes the loop.
		case 30:
			GameLoop.setState((byte) 2);
			break;
		case 9:
			GameLoop.resume(0);
			break;
		default:
			break;
		}

	}

	public static void onDrag(int x, int y) {
		switch (GameLoop.state) {
		case 4:
			// The handle x is clamped to 415 to 576, a 161-pixel track mapped to volume 0 to 100:
			// x 495 gives (80 * 100) / 161 = 49.
			if (pressed) {
				hitRegions[24][1] = (short) x;
				if (hitRegions[24][1] < 415) {
					hitRegions[24][1] = 415;
				}
				if (hitRegions[24][1] > 576) {
					hitRegions[24][1] = 576;
				}
				Audio.setMusicVolume(((hitRegions[24][1] - 415) * 100) / 161);
				break;
			}
		default:
			break;
		}
	}

	public static void onPress(int x, int y) {
		switch (GameLoop.state) {
		case 4:
			// A drag can start only from a press inside the handle's current rectangle.
			if (RandomUtil.isPointInRect(x, y, hitRegions[24][1],
					hitRegions[24][2], hitRegions[24][3], hitRegions[24][4])) {
				pressed = true;
			}
			break;
		default:
			break;
		}
	}

}
