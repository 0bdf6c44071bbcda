/*
 * Runs one stage of a tile-clearing game: a grid of typed cells where tapping a cell flood-selects
 * its same-type neighbours, and groups of two or more burst. A stage uses either a wide scrolling
 * board or a small board facing an enemy. loadStage sets up the board and actors, then update and
 * render work through shared static state: state 1 refills the board row by row, 2 is play, 5
 * shows failure, 6 runs the exit animation and 7 the results screen with stars. Taps from onTouch
 * and onPress fill the selection lists, work the prop panel and the result buttons, and each
 * update resolveSelection, collapseColumns and dropCells rework the board. Stage dialogs are read
 * from an asset, started per stage by checkDialogs and drawn glyph by glyph in drawDialog.
 */
package com.draratra.daomu;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * The constructor stores itself in instance; the board grid and the two selection lists belong to
 * the instance, while nearly all other state is static.
 */
public class GameScene {

	public static GameScene instance;

	/**
	 * Scene state read by update, render, onTouch and onPress: 0 moves straight to 1, 1 fills the
	 * board, 2 is play, 5 is the fail screen, 6 the exit animation and 7 the results screen.
	 */
	static byte state;
	/**
	 * Stage index 0 to 29; it indexes bossStages, stageMusic and GameEngine.resourceGroups.
	 */
	static byte stage;
	/**
	 * Rebuilt by initHero on every loadStage.
	 */
	static Monster2 hero;
	/**
	 * Null on the wide board; set by one of the initEnemy variants on the enemy stages.
	 */
	static Monster enemy;
	/**
	 * 0 for the wide 7 x 28 board, 1 for the 8 x 10 board with an enemy; loadStage picks it from
	 * bossStages.
	 */
	static int sceneKind;

	public static byte mode = 0;
	/**
	 * Length of the first cell index, which createBoard maps to screen y; boardRows is the length
	 * of the second index, mapped to screen x. The wide board is 7 high and 28 across, the small
	 * one 8 high and 10 across.
	 */
	static byte boardCols = 0;
	static byte boardRows = 0;
	static byte presetCols = 7;
	static byte presetRows = 28;
	static byte smallCols = 8;
	static byte smallRows = 10;
	/**
	 * Cell pitch in pixels: cell [i][j] sits at boardX + 51 * j, boardY + 51 * i.
	 */
	static byte cellSize = 51;
	/**
	 * Top-left of cell [0][0]; loadStage copies the Large or the Small pair in here.
	 */
	static short boardX = 185;
	static short boardY = 61;
	static short boardXLarge = 185;
	static short boardYLarge = 61;
	static short boardXSmall = 185;
	static short boardYSmall = 10;

	static int counter = 0;
	/**
	 * Score for the stage: drawBonus adds to it, onStageClear turns it into stars, and the HUD and
	 * result screens roll their shown numbers up to it.
	 */
	static int goal = 0;
	/**
	 * HUD copy of goal, raised by 20 per frame in drawHud until it meets goal.
	 */
	static int shownScore = 0;
	/**
	 * Vertical offset of the board frame art; the exit sequence in update state 6 raises the board
	 * by lowering it.
	 */
	static int offsetY = -10;
	/**
	 * Per-type counters shown in the wide-board HUD; checkRound sums them into the bonus and then
	 * zeroes them.
	 */
	static int countType0 = 0;
	static int countType1 = 0;
	static int countType2 = 0;
	static int countType3 = 0;
	static int countType4 = 0;
	/**
	 * Successful clears since the last bonus; checkRound starts the bonus when it reaches 6.
	 */
	static int resolvedCount = 0;
	/**
	 * 1 while the prop panel on the enemy board is open; the lower-left button in onTouch toggles
	 * it.
	 */
	static int buttonPressed = 0;
	/**
	 * Slide offset of the prop panel: 69 when closed, 0 when open, moved 8 px per frame by
	 * drawHud.
	 */
	static int panelY = 69;
	/**
	 * Width of the wide-board progress bar in percent, 20 per clear, so five clears give 100,
	 * which drawHud draws as 154 px.
	 */
	static int progressAmount = 0;
	/**
	 * Star reveal on the results screen: maxSteps stars to show, stepIndex how many are drawn so
	 * far, stepTimer the countdown that also scales the star, and stepFlags which stars have
	 * landed.
	 */
	static int maxSteps = 3;
	static int stepIndex = 0;
	static int stepTimer = 0;
	static int[] stepFlags = new int[3];
	/**
	 * Numbers counted up on the results and fail screens, 200 per frame, toward goal.
	 */
	static int scoreRoll = 0;
	static int failScoreRoll = 0;

	/**
	 * Indexed [i][j] with i down the screen and j across; Cell.index is boardRows * i + j, so
	 * index / boardRows and index % boardRows recover i and j.
	 */
	Cell[][] cells;
	/**
	 * Chooses which of the two selection lists taps fill and resolveSelection empties; onTouch
	 * flips it before every tap.
	 */
	int selectMode = 0;
	/**
	 * Cells gathered by the flood fill; selectedIndex is how far processSelection has expanded
	 * them. The Alt pair does the same job while selectMode is 1.
	 */
	Vector selectedCells = new Vector<>();
	int selectedIndex = 0;
	Vector selectedCellsAlt = new Vector<>();
	int selectedIndexAlt = 0;

	public GameScene() {
		instance = this;
		stage = 0;
	}

	/**
	 * Maps a dialog color code to an opaque ARGB value: G green, R red, B blue, A a light tone,
	 * and any other char the dark default.
	 */
	public static int colorForCode(char code) {

		int color = 0xFF491F3B;

		switch (code) {

		case 'G':
			color = 0xFF00FF00;
			break;
		case 'R':
			color = 0xFFFF0000;
			break;
		case 'B':
			color = 0xFF0000FF;
			break;

		case 'A':
			color = 0xFFF4D8EB;
			break;
		default:
			break;
		}

		return color;

	}

	/**
	 * Digits are collected least significant first and drawn in reverse: 4072 is stored as 2, 7,
	 * 0, 4. The do-while makes 0 draw as one digit, and ten slots hold any non-negative int. Each
	 * glyph is cut from a strip at x = digit * glyphWidth + srcX, glyphWidth wide and glyphHeight
	 * tall. Anchor 4 shifts the number left by (count - 1) * glyphWidth / 2, 18 px for three 18 px
	 * glyphs. Returns the digit count even when draw is false.
	 */
	public static int drawNumberLeft(int imageId, int value, int startX,
			int startY, int glyphWidth, int spaceWidth, int anchor, int layer,
			int glyphHeight, int srcX, int srcY, boolean draw) {

		int[] digits = new int[10];
		int count = 0;
		do {
			digits[count] = value % 10;
			value /= 10;
			count++;
		} while (value > 0);

		if (draw) {
			for (int i = 0; i < count; i++) {
				SpriteRenderer
						.queueClippedBitmap(
								imageId,
								startX
										+ i
										* (glyphWidth + spaceWidth)
										- (anchor == 4 ? (count - 1) * glyphWidth / 2
												: 0), startY,
								digits[count - 1 - i] * glyphWidth
										+ srcX, srcY,
								glyphWidth, glyphHeight, (byte) anchor, (byte) 0, layer);
			}
		}

		return count;
	}

	/**
	 * Splits and places digits exactly as drawNumberLeft does. The HUD score uses anchor 4; the
	 * result screens and the small counters use anchor 0, where startX is the left edge of the
	 * first digit. With glyphWidth 11 and spaceWidth -1 the counters step 10 px per digit, so 42
	 * draws at startX and startX + 10.
	 */
	public static int drawNumberCentered(int imageId, int value, int startX,
			int startY, int glyphWidth, int spaceWidth, int anchor, int layer,
			int glyphHeight, int srcX, int srcY, boolean draw) {

		int[] digits = new int[10];
		int count = 0;
		do {
			digits[count] = value % 10;
			value /= 10;
			count++;
		} while (value > 0);

		if (draw) {
			for (int i = 0; i < count; i++) {
				SpriteRenderer
						.queueClippedBitmap(
								imageId,
								startX
										+ i
										* (glyphWidth + spaceWidth)
										- (anchor == 4 ? (count - 1) * glyphWidth / 2
												: 0),
								startY,
								digits[count - 1 - i] * glyphWidth + srcX,
								srcY, glyphWidth, glyphHeight, (byte) anchor,
								(byte) 0, layer);
			}
		}

		return count;
	}

	/**
	 * Lays digits out like drawNumberCentered, but calls setSlotAlpha(alphaScale) before each
	 * glyph is queued. drawBonus passes bonusTimer, which falls by 5 per frame from 100, so the
	 * bonus figure fades out.
	 */
	public static int drawNumberMarked(int imageId, int value, int startX,
			int startY, int glyphWidth, int spaceWidth, int anchor, int layer,
			int glyphHeight, int srcX, int srcY, boolean draw,
			int alphaScale) {

		int[] digits = new int[10];
		int count = 0;
		do {
			digits[count] = value % 10;
			value /= 10;
			count++;
		} while (value > 0);

		if (draw) {
			for (int i = 0; i < count; i++) {
				SpriteRenderer.setSlotAlpha(alphaScale);
				SpriteRenderer
						.queueClippedBitmap(
								imageId,
								startX
										+ i
										* (glyphWidth + spaceWidth)
										- (anchor == 4 ? (count - 1) * glyphWidth / 2
												: 0),
								startY,
								digits[count - 1 - i] * glyphWidth + srcX,
								srcY, glyphWidth, glyphHeight, (byte) anchor,
								(byte) 0, layer);
			}
		}

		return count;
	}

	/**
	 * Applies one hit to the enemy on the enemy board. hit is expected in 67 to 71, the same ids
	 * as cellSpritesAlt, so hit - 67 is the cell type 0 to 4 passed to enemy.getStat, and the
	 * burst art is 100 plus that type. The stat is negated: a stat of 12 gives hitHp -12, which
	 * plays the hurt action and then lowers hp by 12. A negative stat raises hp and skips the hurt
	 * action.
	 */
	public static void drawHitEffect(int hit, int x, int y) {
		if (sceneKind == 1) { // boss战

			int hitHp = -enemy.getStat(hit - 67, 4);
			if (hit == 67) {
				EffectList.addTimedEffect(3, 100, x, y, 4, 0, 0, 6, 6, 6,
						200, 240);
			}
			if (hit == 68) {
				EffectList.addTimedEffect(3, 101, x, y, 4, 0, 0, 6, 6, 6,
						200, 240);
			}
			if (hit == 69) {
				EffectList.addTimedEffect(3, 102, x, y, 4, 0, 0, 6, 6, 6,
						200, 240);
			}
			if (hit == 70) {
				EffectList.addTimedEffect(3, 103, x, y, 4, 0, 0, 6, 6, 6,
						200, 240);
			}
			if (hit == 71) {
				EffectList.addTimedEffect(3, 104, x, y, 4, 0, 0, 6, 6, 6,
						200, 240);
			}

			if (hitHp <= 0) {
				enemy.playHurt();
				enemy.addHp(hitHp);
			} else {
				enemy.addHp(hitHp);
			}
			Audio.playSound(Audio.hitSound, 0);
		}
	}

	/**
	 * One entry per glyph of the parsed dialog text, each a one-char string; textColors holds that
	 * glyph's color code at the same index.
	 */
	static String[] textLines;
	static char[] textColors;
	/**
	 * Dialog tables filled by loadDialog: row d is dialog d, TalkID[d][k] is the speaker index
	 * into speakerNames, and TalkContent[d][k] is the text of line k.
	 */
	static byte[][] TalkID;
	static String[][] TalkContent;
	/**
	 * While set, drawDialog scrolls the text upward and then turns the page or moves to the next
	 * line.
	 */
	static boolean isTextAnim;

	// '#' followed by a color code switches the color, '*' followed by two
	// digits sets the text scale; every other char becomes one glyph.
	public static void parseText(String text) {

		// Counts glyphs before allocating: each '#' removes 2 chars (marker and code) and each '*'
		// removes 3 (marker and two digits). For "#Rab*12c", 8 chars give 8 - 2 - 3 = 3 glyphs, a,
		// b and c, all colored R.
		int len = text.length();
		int lineCount = len;

		for (int i = 0; i < len; i++) {
			if (text.charAt(i) == '#')
				lineCount -= 2;
			if (text.charAt(i) == '*')
				lineCount -= 3;
		}

		textLines = new String[lineCount];
		textColors = new char[lineCount];

		int lineNum = 0;
		char color = 'A';
		for (int i = 0; i < len; i++) {
			char ch = text.charAt(i);
			// A '#' must be followed by one char and a '*' by two, or charAt runs past the end; a
			// color stays in force for every later glyph.
			if (ch == '#') {
				i++;
				color = text.charAt(i);
			} else if (ch == '*') {
				i++;
				// Two decimal digits, so "*12" sets textScale to 1 * 10 + 2 = 12.
				textScale = (short) (text.charAt(i) - '0');
				i++;
				textScale = (short) (textScale * 10 + text.charAt(i) - '0');
			} else {
				textLines[lineNum] = String.valueOf(ch);
				textColors[lineNum] = color;
				lineNum++;
			}
		}
	}

	/**
	 * Opens a bundled asset through the Android AssetManager after dropping the first char of
	 * path, so "/data/dialog.bin" opens "data/dialog.bin". On IOException it prints the trace and
	 * returns null.
	 */
	public static DataInputStream openAsset(String path) {

		DataInputStream stream = null;

		try {
			InputStream in = GMIDlet.resources.getAssets().open(path.substring(1));
			if (in != null) {
				stream = new DataInputStream(in);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return stream;
	}

	/**
	 * Reads dialog.bin as a short dialog count, then for each dialog an unsigned byte line count,
	 * and for each line a speaker byte, a short byte length and that many UTF-8 bytes. Both tables
	 * are nulled first, so on any read error, including a null stream from openAsset, they stay
	 * null or only partly filled.
	 */
	public static void loadDialog() {

		DataInputStream dis = openAsset("/data/dialog.bin");
		TalkID = null;
		TalkContent = null;
		try {
			short count = dis.readShort();
			TalkID = new byte[count][];
			TalkContent = new String[count][];
			for (int i = 0; i < count; i++) {
				int entryCount = SpriteRenderer.unsignedByte(dis.readByte());
				TalkID[i] = new byte[entryCount];
				TalkContent[i] = new String[entryCount];
				for (int j = 0; j < entryCount; j++) {
					TalkID[i][j] = dis.readByte();
					byte[] bytes = new byte[dis.readShort()];
					dis.readFully(bytes);
					TalkContent[i][j] = new String(bytes, "UTF-8");

					System.out.println("  TalkContent[i][j]:"
							+ TalkContent[i][j] + "  " + count);

				}
			}
			dis.close();
		} catch (Exception e) {
			System.out.println("readDialog");
			e.printStackTrace();
		}
	}

	/**
	 * Called from drawDialog after the last page of a dialog's last line; GameLoop goes to state
	 * 7.
	 */
	public static void endDialog() {
		GameLoop.setState((byte) 7);
		dialogActive = false;
	}

	/**
	 * One flag per trigger in checkDialogs, set before its dialog starts so each plays once; no
	 * method in this class clears the flags.
	 */
	static int dialogShown[] = new int[32];
	static int dialogSeen[] = new int[32];
	static boolean dialogActive = false;

	/**
	 * Results screen: the background at x 0 and 854, panel art, the score rolled up 200 per frame,
	 * the buttons from hit regions 6 to 8, and then the stars. Once scoreRoll reaches goal,
	 * stepTimer falls by 200 per frame from 1000, reaching 0 after five frames. At or below 100 it
	 * lands star stepIndex - 1, shakes the screen, resets the timer to 1000 and moves on until
	 * maxSteps stars are out.
	 */
	private void drawResultScene() {
		int tileRes = GameEngine.resourceGroups[stage][0];
		for (int i = 0; i < 2; i++) {
			SpriteRenderer.queueBitmap(tileRes, i * 854, 0, (byte) 0,
					(byte) 0, 0);
		}
		SpriteRenderer.queueBitmap(29, ViewPort.offsetX + 158,
				ViewPort.offsetY + 37, (byte) 0, (byte) 0, 0);
		SpriteRenderer.queueBitmap(39, ViewPort.offsetX + 369,
				ViewPort.offsetY + 58, (byte) 0, (byte) 0, 0);
		SpriteRenderer.queueBitmap(35, ViewPort.offsetX + 246,
				ViewPort.offsetY + 267, (byte) 0, (byte) 0, 0);
		SpriteRenderer.queueBitmap(33, ViewPort.offsetX + 306,
				ViewPort.offsetY + 290, (byte) 0, (byte) 0, 0);
		drawNumberCentered(34, scoreRoll, ViewPort.offsetX + 393,
				ViewPort.offsetY + 290, 18, 1, 0, 0, 28, 0, 0, true);
		for (int i = 6; i < 9; i++) {
			SpriteRenderer.queueBitmap(TouchRegions.hitRegions[i][0],
					ViewPort.offsetX + TouchRegions.hitRegions[i][1],
					ViewPort.offsetY + TouchRegions.hitRegions[i][2],
					(byte) 0, (byte) 0, 0);
		}
		// Example: a goal of 1000 is reached after five frames of 200, and the star countdown
		// starts on the next frame.
		if (scoreRoll < goal) {
			scoreRoll += 200;
		} else {
			scoreRoll = goal;
			stepTimer -= 200;
			if (stepTimer <= 100) {
				// The flag test limits the shake and star sound to a star's first landing, because
				// the last star keeps cycling once stepIndex stops at maxSteps.
				if (stepFlags[stepIndex - 1] == 0) {
					GameEngine.shakeTimer = 3;
					Audio.playSound(Audio.starSound, 0);
				}
				stepFlags[stepIndex - 1] = 1;
				stepTimer = 1000;
				if (stepIndex < maxSteps) {
					stepIndex++;
				}
			}
			// Three fixed star slots. A star that has not landed is drawn scaled by stepTimer, so
			// it shrinks as the timer falls; a landed star uses the filled art 37.
			int[][] starPos = { { 306, 201 }, { 426, 201 }, { 550, 201 } };
			for (int i = 0; i < stepIndex; i++) {
				if (stepFlags[i] == 0) {
					SpriteRenderer.setScale(ViewPort.offsetX + starPos[i][0],
							ViewPort.offsetY + starPos[i][1], stepTimer,
							stepTimer);
					SpriteRenderer.queueBitmap(36, ViewPort.offsetX
							+ starPos[i][0], ViewPort.offsetY + starPos[i][1],
							(byte) 4, (byte) 0, 0);
				} else {
					SpriteRenderer.queueBitmap(37, ViewPort.offsetX
							+ starPos[i][0], ViewPort.offsetY + starPos[i][1],
							(byte) 4, (byte) 0, 0);
				}
			}
		}
	}

	/**
	 * Fail screen laid out like drawResultScene, with art 31 and 32 and only the two buttons in
	 * hit regions 6 and 7. failScoreRoll, zeroed by resetFailScore, rolls up to goal at 200 per
	 * frame, and no stars are shown.
	 */
	private void drawFailScene() {
		int tileRes = GameEngine.resourceGroups[stage][0];
		for (int i = 0; i < 2; i++) {
			SpriteRenderer.queueBitmap(tileRes, i * 854, 0, (byte) 0,
					(byte) 0, 0);
		}
		SpriteRenderer.queueBitmap(29, ViewPort.offsetX + 158,
				ViewPort.offsetY + 37, (byte) 0, (byte) 0, 0);
		SpriteRenderer.queueBitmap(31, ViewPort.offsetX + 369,
				ViewPort.offsetY + 58, (byte) 0, (byte) 0, 0);
		SpriteRenderer.queueBitmap(35, ViewPort.offsetX + 246,
				ViewPort.offsetY + 267, (byte) 0, (byte) 0, 0);
		SpriteRenderer.queueBitmap(33, ViewPort.offsetX + 306,
				ViewPort.offsetY + 290, (byte) 0, (byte) 0, 0);
		drawNumberCentered(34, failScoreRoll, ViewPort.offsetX + 393,
				ViewPort.offsetY + 290, 18, 1, 0, 0, 28, 0, 0, true);
		if (failScoreRoll < goal) {
			failScoreRoll += 200;
		} else {
			failScoreRoll = goal;
		}
		SpriteRenderer.queueBitmap(32, ViewPort.offsetX + 380,
				ViewPort.offsetY + 145, (byte) 0, (byte) 0, 0);
		for (int i = 6; i < 8; i++) {
			SpriteRenderer.queueBitmap(TouchRegions.hitRegions[i][0],
					ViewPort.offsetX + TouchRegions.hitRegions[i][1],
					ViewPort.offsetY + TouchRegions.hitRegions[i][2],
					(byte) 0, (byte) 0, 0);
		}
	}

	/**
	 * Starts each stage's dialog once, with dialogShown as the per-trigger flag. The enemy stages
	 * 4, 9, 14, 19, 24 and 29 have a second trigger that waits for enemy.hp to reach 0; enemy is
	 * set on those stages because bossStages marks them. The flag slot is not the dialog index:
	 * stage 7 uses slot 7 but dialog 5.
	 */
	private void checkDialogs() {

		// No new dialog may start while one is showing, because startDialog would overwrite its
		// speaker row and line.
		if (dialogActive)
			return;

		if (stage == 0 && dialogShown[0] == 0) {
			dialogShown[0] = 1;
			startDialog(0);
		}
		if (stage == 1 && dialogShown[1] == 0) {
			dialogShown[1] = 1;
			startDialog(1);
		}
		if (stage == 2 && dialogShown[2] == 0) {
			dialogShown[2] = 1;
			startDialog(2);
		}
		if (stage == 4 && dialogShown[3] == 0) {
			dialogShown[3] = 1;
			startDialog(3);
		}
		if (stage == 4 && dialogShown[4] == 0 && enemy.hp <= 0) {
			dialogShown[4] = 1;
			startDialog(4);
		}
		if (stage == 7 && dialogShown[7] == 0) {
			dialogShown[7] = 1;
			startDialog(5);
		}
		if (stage == 9 && dialogShown[8] == 0) {
			dialogShown[8] = 1;
			startDialog(6);
		}
		if (stage == 9 && dialogShown[9] == 0 && enemy.hp <= 0) {
			dialogShown[9] = 1;
			startDialog(7);
		}
		if (stage == 10 && dialogShown[10] == 0) {
			dialogShown[10] = 1;
			startDialog(8);
		}
		if (stage == 12 && dialogShown[12] == 0) {
			dialogShown[12] = 1;
			startDialog(9);
		}
		if (stage == 14 && dialogShown[13] == 0) {
			dialogShown[13] = 1;
			startDialog(10);
		}
		if (stage == 14 && dialogShown[14] == 0 && enemy.hp <= 0) {
			dialogShown[14] = 1;
			startDialog(11);
		}
		if (stage == 15 && dialogShown[15] == 0) {
			dialogShown[15] = 1;
			startDialog(12);
		}
		if (stage == 17 && dialogShown[17] == 0) {
			dialogShown[17] = 1;
			startDialog(13);
		}
		if (stage == 19 && dialogShown[18] == 0) {
			dialogShown[18] = 1;
			startDialog(14);
		}
		if (stage == 19 && dialogShown[19] == 0 && enemy.hp <= 0) {
			dialogShown[19] = 1;
			startDialog(15);
		}
		if (stage == 20 && dialogShown[20] == 0) {
			dialogShown[20] = 1;
			startDialog(16);
		}
		if (stage == 22 && dialogShown[22] == 0) {
			dialogShown[22] = 1;
			startDialog(17);
		}
		if (stage == 24 && dialogShown[23] == 0) {
			dialogShown[23] = 1;
			startDialog(18);
		}
		if (stage == 24 && dialogShown[24] == 0 && enemy.hp <= 0) {
			dialogShown[24] = 1;
			startDialog(19);
		}
		if (stage == 25 && dialogShown[25] == 0) {
			dialogShown[25] = 1;
			startDialog(20);
		}
		if (stage == 27 && dialogShown[27] == 0) {
			dialogShown[27] = 1;
			startDialog(21);
		}
		if (stage == 29 && dialogShown[28] == 0) {
			dialogShown[28] = 1;
			startDialog(22);
		}
		if (stage == 29 && dialogShown[29] == 0 && enemy.hp <= 0) {
			dialogShown[29] = 1;
			startDialog(23);
		}
	}

	/**
	 * Builds the hero at x 73 with five animation slots, each given by a sprite id, a frame count
	 * and a frame size; the exit walk in update state 6 measures from this x.
	 */
	public void initHero() {

		int spriteIds[] = new int[] { 6, 23, 21, 126, 99 };
		int frameCounts[] = new int[] { 2, 8, 5, 4, 5 };
		int widths[] = new int[] { 145, 183, 150, 165, 270 };
		int heights[] = new int[] { 234, 234, 234, 237, 235 };

		hero = new Monster2(73, 447, spriteIds, frameCounts, widths, heights, 500, 50, 7, 0);

		hero.setHudLayout(19, 3, 3, 97, 3, 3, 15, 52, 18);
	}

	/**
	 * Enemy set-up for stage 5, the first of six variants. Each has seven animation slots, of
	 * which 1, 4 and 6 are empty (sprite -1, 0 frames). initEnemy through initEnemyF differ in
	 * sprite tables, position, one HUD layout value and the sixth constructor argument: 50, 70,
	 * 90, 100, 120 and 140 in turn. Each variant places its effect anchor 90 px left of and 300 px
	 * above the enemy.
	 */
	public void initEnemy(int kind) {
		enemy = null;
		int spriteIds[] = new int[] { 164, -1, 164, 163, -1, 163, -1 };
		int frameCounts[] = new int[] { 4, 0, 10, 4, 0, 4, 0 };
		int widths[] = new int[] { 150, 0, 150, 122, 0, 122, 0 };
		int heights[] = new int[] { 206, 0, 206, 206, 0, 206, 0 };
		enemy = new Monster(796, 447, spriteIds, frameCounts, widths, heights, 500, 50, 7, 0, kind);
		enemy.setHudLayout(18, 576, 3, 157, 804, 3, 15, 638, 18);

		enemy.setEffectAnchor(enemy.posX - 90, enemy.posY - 300, 100);
	}

	// Flood-fills from the tapped cell into neighbours of the same type.
	public void tapCell(int x, int y) {

		// x is the first cell index (screen row) and y the second (screen column); taps out of
		// range, on empty cells or on type-6 cells start nothing.
		if (y >= boardRows || y < 0 || x >= boardCols || x < 0) {
			return;
		}

		if (cells[x][y].type == -1)
			return;
		if (cells[x][y].type == 6)
			return;
		// addSelected skips a cell already in the list, and this is what lets the recursion stop,
		// because processSelection only re-taps entries it has not expanded yet.
		addSelected(cells[x][y]);
		if ((y + 1) < boardRows && y >= 0 && x < boardCols && x >= 0) {
			if (cells[x][y].type == cells[x][y + 1].type) {
				addSelected(cells[x][y + 1]);
			}
		}
		if ((y - 1) >= 0 && y < boardRows && x < boardCols && x >= 0) {
			if (cells[x][y].type == cells[x][y - 1].type) {
				addSelected(cells[x][y - 1]);
			}
		}
		if ((x + 1) < boardCols && x >= 0 && y < boardRows && y >= 0) {
			if (cells[x][y].type == cells[x + 1][y].type) {
				addSelected(cells[x + 1][y]);
			}
		}
		if ((x - 1) >= 0 && x < boardCols && y < boardRows && y >= 0) {
			// The left neighbour is also taken when it is type 6 and the active list already holds
			// at least three cells. Because && binds tighter than ||, a same-type match alone is
			// still enough.
			if (cells[x][y].type == cells[x - 1][y].type
					|| cells[x - 1][y].type == 6
					&& ((selectMode == 0) ? selectedCells.size() >= 3
							: selectedCellsAlt.size() >= 3))
				addSelected(cells[x - 1][y]);
		}
		// Expands from every cell added since the last expansion, which calls back into tapCell
		// for each one.
		processSelection();
	}

	/**
	 * On the wide board only, sends a tracking sprite for the cleared type (47 to 51) from x, y to
	 * that type's spot in the top-left HUD, carrying amount. Other types, and any call on the
	 * enemy board, add nothing.
	 */
	public void flyToCounter(int type, int amount, int x, int y) {
		if (sceneKind == 0) {
			if (type == 0)
				EffectList.addTrackingEffect(8, 47, x, y, 4, 15, 15, 4, 4, 4,
						50, 50, 100, ViewPort.offsetX + 115,
						ViewPort.offsetY + 17, amount);
			else if (type == 1)
				EffectList.addTrackingEffect(8, 48, x, y, 4, 15, 15, 4, 4, 4,
						50, 50, 100, ViewPort.offsetX + 21, ViewPort.offsetY
								+ 17, amount);
			else if (type == 2)
				EffectList.addTrackingEffect(8, 49, x, y, 4, 15, 15, 4, 4, 4,
						50, 50, 100, ViewPort.offsetX + 82, ViewPort.offsetY
								+ 17, amount);
			else if (type == 3)
				EffectList.addTrackingEffect(8, 50, x, y, 4, 15, 15, 4, 4, 4,
						50, 50, 100, ViewPort.offsetX + 147, ViewPort.offsetY
								+ 17, amount);
			else if (type == 4)
				EffectList.addTrackingEffect(8, 51, x, y, 4, 15, 15, 4, 4, 4,
						50, 50, 100, ViewPort.offsetX + 50, ViewPort.offsetY
								+ 17, amount);
		}
	}

	public void addSelected(Cell c) {
		if (selectMode == 0) {
			if (selectedCells.isEmpty()) {
				selectedCells.add(c);
				return;
			}
			if (isNewCell(c))
				selectedCells.add(c);
		} else {
			if (selectedCellsAlt.isEmpty()) {
				selectedCellsAlt.add(c);
				return;
			}
			if (isNewCell(c))
				selectedCellsAlt.add(c);
		}
	}

	/**
	 * Lets each cell fall one row into an empty cell directly below it, scanning rows from the top
	 * down. With onlyValues true the two cells' frame values are exchanged after the copy. update
	 * passes false while the board refills and true during play.
	 */
	public void dropCells(boolean onlyValues) {

		for (int i = 0; i < cells.length - 1; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				if (cells[i + 1][j].type == -1) {
					cells[i + 1][j].copyFrom(cells[i][j]);
					if (onlyValues) {
						int o = cells[i][j].frame;
						cells[i][j].frame = cells[i + 1][j].frame;
						cells[i + 1][j].frame = o;
					}
				}
			}
		}
	}

	public static short baseX = 150;

	/**
	 * Allocates an empty grid for the current boardCols and boardRows and lays out its cells.
	 * Example on the small board: cell [2][3] gets index 10 * 2 + 3 = 23 and sits at x 185 + 153 =
	 * 338, y 10 + 102 = 112. Resetting refills and refillTicks lets refillTick in state 1 spawn
	 * rows from the start again.
	 */
	public void createBoard() {
		cells = new Cell[boardCols][boardRows];

		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				cells[i][j] = new Cell();
				cells[i][j].minX = boardX + cellSize * j;
				cells[i][j].minY = boardY + cellSize * i;
				cells[i][j].index = boardRows * i + j;

				cells[i][j].x = boardX + cellSize * j;
				cells[i][j].y = boardY + cellSize * i;
				cells[i][j].type = -1;
				cells[i][j].speed = RandomUtil.randomRange(80, 130);
			}
		}
		refills = 0;
		refillTicks = 0;
	}

	/**
	 * Stage 10 enemy; same slot layout as initEnemy.
	 */
	public void initEnemyB(int kind) {
		enemy = null;
		int spriteIds[] = new int[] { 173, -1, 173, 172, -1, 172, -1 };
		int frameCounts[] = new int[] { 4, 0, 20, 4, 0, 4, 0 };
		int widths[] = new int[] { 166, 0, 166, 186, 0, 186, 0 };
		int heights[] = new int[] { 239, 0, 239, 239, 0, 239, 0 };
		enemy = new Monster(776, 470, spriteIds, frameCounts, widths, heights, 500, 70, 7, 0, kind);
		enemy.setHudLayout(18, 576, 3, 160, 804, 3, 15, 638, 18);

		enemy.setEffectAnchor(enemy.posX - 90, enemy.posY - 300, 100);
	}

	int dragTicks = 0;

	/**
	 * Handles a tap during play (state 2). The lower-left 70 x 67 button toggles the prop panel.
	 * On the enemy board, while the enemy lives and the panel is open, the three 58 x 58 buttons
	 * use a heal, knife or gun prop if one is in stock; otherwise they record the prop type and
	 * start a billing order. Each of these taps ends there, and any other tap goes to the board.
	 */
	public void onTouch(int pointerX, int pointerY) {

		switch (state) {
		case 2:

			if (RandomUtil.isPointInRect(pointerX, pointerY,
					ViewPort.offsetX, ViewPort.offsetY + 416, 70, 67)) {
				if (buttonPressed == 0) {
					buttonPressed = 1;
				} else {
					buttonPressed = 0;
				}
				return;
			}

			if (sceneKind == 1) {

				if (enemy.hp <= 0)
					return;
				if (buttonPressed == 1) {

					if (RandomUtil.isPointInRect(pointerX, pointerY,
							ViewPort.offsetX + 78, ViewPort.offsetY + 422,
							58, 58)) {
						if (PropsStorage.getPropCount(GMIDlet.activity,
								PropType.HPPROPS) > 0) {
							PropsStorage.addProps(-1, PropType.HPPROPS,
									GMIDlet.activity);

							EffectList.addTimedEffect(3, 87, hero.posX - 20,
									hero.posY - 100, 4, 0, 0, 7, 7, 7, 141,
									178);
							// Heals a third of maxHp, capped at maxHp.
							hero.addHp(hero.maxHp / 3);

							if (hero.hp >= hero.maxHp)
								hero.hp = hero.maxHp;

							buttonPressed = 0;
							Audio.playSound(Audio.healSound, 0);
						} else {

							// With none in stock, propType records which prop the pending order is
							// for, and billingKey holds the handle that order returns.
							PropsStorage.propType = PropType.HPPROPS;

							PropsStorage.billingKey = GMIDlet.billing
									.order(GMIDlet.activity,
											"<PAYCODE_1>",
											GMIDlet.activity.paymentListener);
						}
						return;
					}

					if (RandomUtil.isPointInRect(pointerX, pointerY,
							ViewPort.offsetX + 145, ViewPort.offsetY + 422,
							58, 58)) {
						if (PropsStorage.getPropCount(GMIDlet.activity,
								PropType.KNIFEPROP) > 0) {
							PropsStorage.addProps(-1, PropType.KNIFEPROP,
									GMIDlet.activity);

							// The knife costs the enemy 30 hp and the gun below costs 40; both put
							// the hero and the enemy into other actions.
							hero.setAction(4);
							enemy.setAction(3);
							EffectList.addTimedEffect(3, 88,
									enemy.posX - 100, enemy.posY - 100, 4, 0, 0,
									5, 1, 1, 313, 12);
							enemy.addHp(-30);
							buttonPressed = 0;
							Audio.playSound(Audio.knifeSound, 0);
						} else {
							PropsStorage.propType = PropType.KNIFEPROP;

							PropsStorage.billingKey = GMIDlet.billing
									.order(GMIDlet.activity,
											"<PAYCODE_2>",
											GMIDlet.activity.paymentListener);
						}
						return;
					}

					if (RandomUtil.isPointInRect(pointerX, pointerY,
							ViewPort.offsetX + 208, ViewPort.offsetY + 422,
							58, 58)) {
						if (PropsStorage.getPropCount(GMIDlet.activity,
								PropType.GUNPROPS) > 0) {
							PropsStorage.addProps(-1, PropType.GUNPROPS,
									GMIDlet.activity);

							EffectList.addTimedEffect(3, 129, enemy.posX,
									enemy.posY - 170, 4, 0, 0, 6, 2, 2, 398,
									400);
							hero.setAction(2);
							enemy.setAction(3);
							enemy.addHp(-40);
							buttonPressed = 0;
							Audio.playSound(Audio.gunSound, 0);
						} else {
							PropsStorage.propType = PropType.GUNPROPS;

							PropsStorage.billingKey = GMIDlet.billing
									.order(GMIDlet.activity,
											"<PAYCODE_3>",
											GMIDlet.activity.paymentListener);
						}
						return;
					}

				}
			}

			// A new tap starts only while selectedCells is empty, and it flips selectMode first,
			// so successive taps fill the two lists in turn. Example on the small board: a tap at
			// (400, 200) maps to cell [(200 - 10) / 51][(400 - 185) / 51], that is [3][4].
			if (selectedCells.size() <= 0) {
				if (selectMode == 0)
					selectMode = 1;
				else
					selectMode = 0;
				tapCell((pointerY - boardY) / cellSize,
						(pointerX - boardX) / cellSize);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Stores the horizontal drag distance from the drag start during play; render scrolls the wide
	 * board by five times that distance and then clears it.
	 */
	public void onDrag(int pointerX, int pointerY, int pointerSX, int pointerSY) {
		switch (state) {
		case 2:
			dragDelta = pointerX - pointerSX;
			break;
		default:
			break;
		}
	}

	public void setText(String text) {
		parseText(text);
	}

	/**
	 * Current dialog row in TalkID and TalkContent, the line within it, and the 24-glyph page
	 * being shown.
	 */
	static byte dialogSpeaker;
	static byte dialogLine;
	static int textPage;

	static short textScale = 0;
	/**
	 * Speaker names indexed by the bytes in TalkID; there are nine entries, so speaker ids must be
	 * 0 to 8.
	 */
	public static final String[] speakerNames = { "\u91d1\u5bb8",
			"\u5b54\u6eaa", "\u5b54\u6559\u6388",
			"\u5343\u5e74\u8759\u8760\u7cbe", "\u7532\u58f3\u866b\u738b",
			"\u6728\u4e43\u4f0a", "\u963f\u5974\u6bd4\u65af",
			"\u65af\u82ac\u514b\u65af", "\u62c9\u7f8e\u897f\u65af\u4e8c\u4e16" };

	/**
	 * Frames of upward scroll in the current page turn, 5 px each; drawDialog ends the turn at 4.
	 */
	static int textScroll = 0;

	/**
	 * Scans the active list linearly and compares Cell.index; returns false for a cell that is
	 * already listed.
	 */
	public boolean isNewCell(Cell c) {
		if (selectMode == 0) {
			for (int i = 0; i < selectedCells.size(); i++)
				if (((Cell) selectedCells.elementAt(i)).index == c.index)
					return false;
		} else {
			for (int i = 0; i < selectedCellsAlt.size(); i++)
				if (((Cell) selectedCellsAlt.elementAt(i)).index == c.index)
					return false;
		}
		return true;
	}

	/**
	 * Keeps the enemy board topped up. In each screen column whose second row is empty, the top
	 * cell gets a random type from RandomUtil.randomInt(5) and is snapped to the top-row position,
	 * and dropCells carries it down on later updates.
	 */
	public void fillTopRow() {
		for (int i = 0; i < cells[0].length; i++) {
			if (cells[1][i].type == -1) {
				cells[0][i].type = RandomUtil.randomInt(5);

				cells[0][i].x = boardX + cellSize * i;
				cells[0][i].y = boardY + cellSize * 0;
			}
		}
	}

	/**
	 * Stage 15 enemy; same slot layout as initEnemy.
	 */
	public void initEnemyC(int kind) {
		enemy = null;
		int spriteIds[] = new int[] { 203, -1, 204, 205, -1, 205, -1 };
		int frameCounts[] = new int[] { 4, 0, 18, 4, 0, 4, 0 };
		int widths[] = new int[] { 145, 0, 208, 157, 0, 157, 0 };
		int heights[] = new int[] { 227, 0, 230, 227, 0, 227, 0 };

		enemy = new Monster(776, 447, spriteIds, frameCounts, widths, heights, 500, 90, 7, 0, kind);
		enemy.setHudLayout(18, 576, 3, 159, 804, 3, 15, 638, 18);

		enemy.setEffectAnchor(enemy.posX - 90, enemy.posY - 300, 100);
	}

	/**
	 * The fail and results screens share hit regions 6 and 7; region 8 exists only on the results
	 * screen, matching drawFailScene and drawResultScene.
	 */
	public void onPress(int pX, int pY) {

		switch (state) {
		case 2:
			// During play, hit region 9, the button drawHud draws, switches GameLoop to state 3.
			if (RandomUtil.isPointInRect(pX, pY,
					TouchRegions.hitRegions[9][1], TouchRegions.hitRegions[9][2],
					TouchRegions.hitRegions[9][3], TouchRegions.hitRegions[9][4])) {
				GameLoop.setState((byte) 3);

			}
			break;
		case 5:
			for (int region = 6; region < 8; region++) {
				if (RandomUtil.isPointInRect(pX, pY,
						TouchRegions.hitRegions[region][1],
						TouchRegions.hitRegions[region][2],
						TouchRegions.hitRegions[region][3],
						TouchRegions.hitRegions[region][4])) {
					// Region 6 calls GameEngine.startAction(2, 29); region 7 replays the current
					// stage, since loadStage reads stage.
					switch (region - 6) {
					case 0:
						GameEngine.instance.startAction((byte) 2, (byte) 29);

						break;
					case 1:
						loadStage(0);

						break;
					default:

					}
				}
			}
			break;
		case 7:
			System.out.println("**gamerank3=**" + stage);
			for (int region = 6; region < 9; region++) {
				if (RandomUtil.isPointInRect(pX, pY,
						TouchRegions.hitRegions[region][1],
						TouchRegions.hitRegions[region][2],
						TouchRegions.hitRegions[region][3],
						TouchRegions.hitRegions[region][4])) {
					// After the last stage any button leads to GameLoop state 16 instead; the
					// break leaves the region loop.
					if (stage >= 29) {
						GameLoop.setState((byte) 16);
						break;
					}
					switch (region - 6) {
					case 0:
						GameEngine.instance.startAction((byte) 2, (byte) 29);

						break;
					case 1:
						loadStage(0);

						break;
					case 2:

						GameEngine.instance.startAction((byte) 3, (byte) 7);
						break;
					default:

					}

				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Draws every cell by calling its render, row by row; render uses it in states 1, 2 and 6.
	 */
	public void updateCells() {
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				cells[i][j].render();
			}
		}
	}

	/**
	 * Stage 20 enemy; same slot layout as initEnemy.
	 */
	public void initEnemyD(int kind) {
		enemy = null;
		int spriteIds[] = new int[] { 168, -1, 170, 167, -1, 167, -1 };
		int frameCounts[] = new int[] { 4, 0, 13, 4, 0, 4, 0 };
		int widths[] = new int[] { 150, 0, 364, 172, 0, 172, 0 };
		int heights[] = new int[] { 262, 0, 391, 262, 0, 262, 0 };
		enemy = new Monster(796, 447, spriteIds, frameCounts, widths, heights, 500, 100, 7, 0, kind);
		enemy.setHudLayout(18, 576, 3, 156, 804, 3, 15, 638, 18);

		enemy.setEffectAnchor(enemy.posX - 90, enemy.posY - 300, 100);
	}

	/**
	 * Draws the current dialog line as a grid of glyphs, 24 per text row and 32 px apart, starting
	 * at panelX + 35, panelY + 372, over panel art 134. Each text row counts as a page: totalPages
	 * = glyphs / 24 + 1, so 50 glyphs give 3 pages, and exactly 48 also give 3 with the last one
	 * empty. The line is rebuilt and re-parsed on every call.
	 */
	public void drawDialog(int panelX, int panelY) {
		setText(speakerNames[TalkID[dialogSpeaker][dialogLine]] + ":"
				+ TalkContent[dialogSpeaker][dialogLine]);

		SpriteRenderer.queueBitmap(134, ViewPort.offsetX, ViewPort.offsetY
				+ 480, (byte) 2, (byte) 0, 1000);
		int totalPages = textLines.length / 24 + 1;

		// Scroll mode draws three rows clipped to the 509 x 46 text box and shifted up by
		// textScroll * 5 px. After four frames the page advances. On its last page the next line
		// starts with textPage and textScroll at 0, and after the last page of the last line the
		// dialog ends.
		if (isTextAnim) {

			SpriteRenderer.queueClip(panelX + 35, panelY + 372, 509, 46,
					10007);

			for (int i = textPage; i < textPage + 2 + 1; i++) {
				if (i > totalPages - 1)
					break;

				for (int j = i * 24; j < (i + 1) * 24; j++) {

					if (j > textLines.length - 1)
						break;

					int color = colorForCode(textColors[j]);

					SpriteRenderer
							.queueSizedText(
									textLines[j],
									panelX
											+ 35
											+ (j % 24)
											* 32, panelY
											+ 372
											+ (i - textPage)
											* 32 - textScroll * 5,
									(byte) 0, color, 10007, 30, 30);

				}

			}

			// These checks run before the scroll step, so a line with no further page moves on, or
			// the dialog ends, without drawing another step.
			if (dialogLine >= TalkContent[dialogSpeaker].length - 1) {
				if (textPage + 1 > totalPages - 1) {

					endDialog();
					isTextAnim = false;
					return;
				}
			} else {
				if (textPage + 1 >= totalPages) {
					dialogLine++;
					textPage = 0;
					textScroll = 0;
					isTextAnim = false;
					return;
				}
			}

			textScroll++;

			if (textScroll >= 4) {

				isTextAnim = false;

				if (dialogLine >= TalkContent[dialogSpeaker].length - 1) {
					if (textPage + 1 > totalPages - 1) {

						endDialog();
						isTextAnim = false;
						textScroll = 0;
						return;
					}
					textPage++;

				} else {
					if (textPage + 1 >= totalPages) {
						dialogLine++;
						textPage = 0;
						textScroll = 0;
						isTextAnim = false;

						return;
					}
					textPage++;
				}

				isTextAnim = false;
			}

		} else {
			// Still mode draws only rows textPage and textPage + 1, with no scroll offset.
			for (int i = textPage; i < textPage + 2; i++) {
				if (i > totalPages - 1)
					break;

				for (int j = i * 24; j < (i + 1) * 24; j++) {

					if (j > textLines.length - 1)
						return;

					int color = colorForCode(textColors[j]);
					SpriteRenderer.queueSizedText(
							textLines[j],
							panelX
									+ 35
									+ (j % 24)
									* 32, panelY + 372
									+ (i - textPage) * 32,
							(byte) 0, color, 10007, 30, 30);

				}

			}

			SpriteRenderer.queueClip(ViewPort.offsetX, ViewPort.offsetY,
					854, 480, 10007);
		}
	}

	/**
	 * Walks screen columns (second index). An empty column is closed from the nearer edge: at or
	 * left of boardRows / 2 the columns to its left shift one step right, otherwise the columns to
	 * its right shift one step left. On the 10-wide board, empty column 3 pulls columns 0 to 2
	 * right and empty column 7 pulls 8 and 9 left. dirX records the direction and frames
	 * are swapped along with the move.
	 */
	public void collapseColumns() {
		int i = 0, j = 0;

		for (i = 0; i < boardRows; i++) {

			if (columnEmpty(i)) {

				if (i <= boardRows / 2) {

					for (j = i; j > 0; j--) {

						for (int k = 0; k < boardCols; k++) {

							cells[k][j].copyFrom(cells[k][j - 1]);
							cells[k][j].dirX = 1;
							int o = cells[k][j].frame;
							cells[k][j].frame = cells[k][j - 1].frame;
							cells[k][j - 1].frame = o;
						}
					}
				} else {

					for (j = i; j < boardRows - 1; j++) {

						for (int k = 0; k < boardCols; k++) {
							cells[k][j].copyFrom(cells[k][j + 1]);
							cells[k][j].dirX = 0;
							int o = cells[k][j].frame;
							cells[k][j].frame = cells[k][j + 1].frame;
							cells[k][j + 1].frame = o;
						}
					}
				}
			}
		}
	}

	/**
	 * Stage 25 enemy; same slot layout as initEnemy.
	 */
	public void initEnemyE(int kind) {
		enemy = null;
		int spriteIds[] = new int[] { 8, -1, 105, 127, -1, 127, -1 };
		int frameCounts[] = new int[] { 4, 0, 21, 4, 0, 4, 0 };
		int widths[] = new int[] { 300, 0, 230, 246, 0, 246, 0 };
		int heights[] = new int[] { 283, 0, 300, 283, 0, 283, 0 };
		enemy = new Monster(796, 447, spriteIds, frameCounts, widths, heights, 500, 120, 7, 0, kind);
		enemy.setHudLayout(18, 576, 3, 98, 804, 3, 15, 638, 18);

		enemy.setEffectAnchor(enemy.posX - 90, enemy.posY - 300, 100);
	}

	/**
	 * Stage 30 enemy; same slot layout as initEnemy.
	 */
	public void initEnemyF(int kind) {
		enemy = null;
		int spriteIds[] = new int[] { 182, -1, 183, 181, -1, 181, -1 };
		int frameCounts[] = new int[] { 3, 0, 30, 4, 0, 4, 0 };
		int widths[] = new int[] { 192, 0, 210, 212, 0, 212, 0 };
		int heights[] = new int[] { 308, 0, 344, 308, 0, 308, 0 };
		enemy = new Monster(796, 467, spriteIds, frameCounts, widths, heights, 500, 140, 7, 0, kind);
		enemy.setHudLayout(18, 576, 3, 158, 804, 3, 15, 638, 18);

		enemy.setEffectAnchor(enemy.posX - 90, enemy.posY - 300, 100);
	}

	/**
	 * Returns true when no occupied cell has an equal-type neighbour, which ends a wide-board
	 * stage.
	 */
	public boolean hasNoMoves() {
		for (int i = 0; i < cells.length; i++)
			for (int j = 0; j < cells[i].length; j++) {
				// Empty cells are skipped, and an occupied cell never matches an empty neighbour's
				// -1. One equal pair is enough, because resolveSelection clears any group of two
				// or more.
				if (cells[i][j].type != -1) {
					if (i != cells.length - 1) {

						if (cells[i][j].type == cells[i + 1][j].type)
							return false;
					}
					if (i != 0) {
						if (cells[i][j].type == cells[i - 1][j].type)
							return false;
					}
					if (j != 0) {
						if (cells[i][j].type == cells[i][j - 1].type)
							return false;
					}
					if (j != cells[i].length - 1) {
						if (cells[i][j].type == cells[i][j + 1].type)
							return false;
					}
				}
			}
		return true;
	}

	/**
	 * Re-taps every listed cell from selectedIndex on, advancing the index first so a nested call
	 * does not restart at the same entry. tapCell adds neighbours and calls back here, so the list
	 * keeps growing until no new neighbour turns up. index / boardRows and index % boardRows turn
	 * a cell back into its tapCell arguments.
	 */
	public void processSelection() {
		int i;
		if (selectMode == 0) {
			for (i = selectedIndex; i < selectedCells.size(); i++) {
				selectedIndex++;
				tapCell(
						((Cell) selectedCells.elementAt(i)).index
								/ boardRows,
						((Cell) selectedCells.elementAt(i)).index
								% boardRows);
			}
		} else {
			for (i = selectedIndexAlt; i < selectedCellsAlt
					.size(); i++) {
				selectedIndexAlt++;
				tapCell(
						((Cell) selectedCellsAlt.elementAt(i)).index
								/ boardRows,
						((Cell) selectedCellsAlt.elementAt(i)).index
								% boardRows);
			}

		}
	}

	/**
	 * bossStages[stage] picks the scene: 0 is the wide 7 x 28 board, 1 the 8 x 10 board with an
	 * enemy. Both end in state 1, which fills the board before play.
	 */
	public void loadStage(int stageIndex) {
		// Both actors are dropped first. The wide board never creates an enemy, so render and the
		// state-1 update test enemy for null.
		hero = null;
		enemy = null;

		if (bossStages[stage] == 0) {
			sceneKind = 0;
		} else {
			sceneKind = 1;
		}
		offsetY = -10;

		if (sceneKind == 0) {
			boardCols = presetCols;
			boardRows = presetRows;

			boardX = boardXLarge;
			boardY = boardYLarge;
			initHero();
			state = 1;
			createBoard();
			// The stage's track loops (-1), and goal and shownScore restart at 0.
			Audio.playMusic(stageMusic[stage], -1);
			goal = 0;
			shownScore = 0;
			Assets.attachActivity();
			Assets.loadSlot(0);
			Assets.loadSlot(1);
		} else {
			boardCols = smallCols;
			boardRows = smallRows;

			boardX = boardXSmall;
			boardY = boardYSmall;
			initHero();
			// stage + 1 is the 1-based stage number; each case must match a 1 in bossStages.
			switch (stage + 1) {
			case 5:
				initEnemy(0);
				break;
			case 10:
				initEnemyB(1);
				break;
			case 15:
				initEnemyC(2);
				break;
			case 20:
				initEnemyD(3);
				break;
			case 25:
				initEnemyE(4);
				break;
			case 30:
				initEnemyF(5);
				break;

			}
			state = 1;
			createBoard();
			Audio.playMusic(stageMusic[stage], -1);
			goal = 0;
			shownScore = 0;
			Assets.attachActivity();
			Assets.loadSlot(0);
			Assets.loadSlot(1);

		}
	}

	/**
	 * One entry per stage 0 to 29; a 1 at 4, 9, 14, 19, 24 and 29 marks the enemy stages, matching
	 * the switch in loadStage and the test in onBossDefeated.
	 */
	static int bossStages[] = new int[] { 0, 0, 0, 0, 1, 0, 0, 0, 0, 1,
			0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };

	/**
	 * Track passed to Audio.playMusic for each stage index.
	 */
	static int stageMusic[] = new int[] { 0, 1, 2, 0, 1, 2, 0, 1, 2,
			0, 1, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0,
			1 };

	/**
	 * Rows spawned by refillTick since createBoard, and the call counter that spaces them.
	 */
	static byte refills;
	static byte refillTicks;

	/**
	 * Clears the active selection if it forms a real group. A single cell is dropped without
	 * effect, and a group of exactly three that contains a type-6 cell is discarded. Otherwise
	 * each cell plays its type's sound and bursts with cellSprites[type]; on the enemy board it
	 * also sends cellSpritesAlt[type] toward the enemy. Each cell then flies to its HUD counter
	 * and is emptied. Only a clear reaches the end, where resolvedCount rises by 1 and
	 * progressAmount by 20.
	 */
	public void resolveSelection() {

		if (selectMode == 0) {

			if (selectedCells.isEmpty())
				return;

			if (selectedCells.size() < 2) {

				selectedCells.removeAllElements();
				selectedIndex = 0;
				return;
			}

			if (selectedCells.size() == 3) {

				for (int i = 0; i < selectedCells.size(); i++) {
					if (cells[((Cell) selectedCells.elementAt(i)).index
							/ boardRows][((Cell) selectedCells
							.elementAt(i)).index
							% boardRows].type == 6) {
						selectedCells.removeAllElements();
						selectedIndex = 0;
						return;
					}
				}
			}

			for (int i = 0; i < selectedCells.size(); i++) {

				if (cells[((Cell) selectedCells.elementAt(i)).index
						/ boardRows][((Cell) selectedCells
						.elementAt(i)).index
						% boardRows].type == 0)
					Audio.playSound(Audio.clearSound0, 0);

				else if (cells[((Cell) selectedCells.elementAt(i)).index
						/ boardRows][((Cell) selectedCells
						.elementAt(i)).index
						% boardRows].type == 1)
					Audio.playSound(Audio.clearSound1, 0);

				else if (cells[((Cell) selectedCells.elementAt(i)).index
						/ boardRows][((Cell) selectedCells
						.elementAt(i)).index
						% boardRows].type == 2)
					Audio.playSound(Audio.clearSound2, 0);

				else if (cells[((Cell) selectedCells.elementAt(i)).index
						/ boardRows][((Cell) selectedCells
						.elementAt(i)).index
						% boardRows].type == 3)
					Audio.playSound(Audio.clearSound3, 0);

				else if (cells[((Cell) selectedCells.elementAt(i)).index
						/ boardRows][((Cell) selectedCells
						.elementAt(i)).index
						% boardRows].type == 4)
					Audio.playSound(Audio.clearSound4, 0);

				EffectList
						.addTimedEffect(
								3,
								cellSprites[cells[((Cell) selectedCells
										.elementAt(i)).index
										/ boardRows][((Cell) selectedCells
										.elementAt(i)).index
										% boardRows].type],
								cells[((Cell) selectedCells.elementAt(i)).index
										/ boardRows][((Cell) selectedCells
										.elementAt(i)).index
										% boardRows].x
										+ cellSize
										/ 2,
								cells[((Cell) selectedCells.elementAt(i)).index
										/ boardRows][((Cell) selectedCells
										.elementAt(i)).index
										% boardRows].y
										+ cellSize / 2, 4, 0, 0, 12, 12, 12,
								260, 150);

				if (sceneKind == 1) {

					EffectList.addTrackingEffect(
							8,
							cellSpritesAlt[cells[((Cell) selectedCells
									.elementAt(i)).index
									/ boardRows][((Cell) selectedCells
									.elementAt(i)).index
									% boardRows].type],
							cells[((Cell) selectedCells.elementAt(i)).index
									/ boardRows][((Cell) selectedCells
									.elementAt(i)).index
									% boardRows].x
									+ cellSize
									/ 2,
							cells[((Cell) selectedCells.elementAt(i)).index
									/ boardRows][((Cell) selectedCells
									.elementAt(i)).index
									% boardRows].y
									+ cellSize / 2, 4, 15, 15, 4, 4, 4, 140,
							140, 100, enemy.posX - 10, enemy.posY - 100, 1);

				}

				int type = cells[((Cell) selectedCells.elementAt(i)).index
						/ boardRows][((Cell) selectedCells
						.elementAt(i)).index
						% boardRows].type;
				int x = cells[((Cell) selectedCells.elementAt(i)).index
						/ boardRows][((Cell) selectedCells
						.elementAt(i)).index
						% boardRows].x;
				int y = cells[((Cell) selectedCells.elementAt(i)).index
						/ boardRows][((Cell) selectedCells
						.elementAt(i)).index
						% boardRows].y;

				// Type and position are read before the cell is emptied just below, because
				// flyToCounter needs the old type.
				flyToCounter(type, 1, cellSize / 2 + x, y + cellSize / 2);
				cells[((Cell) selectedCells.elementAt(i)).index
						/ boardRows][((Cell) selectedCells
						.elementAt(i)).index
						% boardRows].type = -1;

			}

			selectedCells.removeAllElements();
			selectedIndex = 0; // clear selection
		} else {
			// Same steps for the second list while selectMode is 1.
			if (selectedCellsAlt.isEmpty())
				return;

			if (selectedCellsAlt.size() < 2) {

				selectedCellsAlt.removeAllElements();
				selectedIndexAlt = 0;
				return;
			}

			if (selectedCellsAlt.size() == 3) {

				for (int i = 0; i < selectedCellsAlt.size(); i++) {
					if (cells[((Cell) selectedCellsAlt.elementAt(i)).index
							/ boardRows][((Cell) selectedCellsAlt
							.elementAt(i)).index
							% boardRows].type == 6) {
						selectedCellsAlt.removeAllElements();
						selectedIndexAlt = 0;
						return;
					}
				}
			}

			for (int i = 0; i < selectedCellsAlt.size(); i++) {

				if (cells[((Cell) selectedCellsAlt.elementAt(i)).index
						/ boardRows][((Cell) selectedCellsAlt
						.elementAt(i)).index
						% boardRows].type == 0)
					Audio.playSound(Audio.clearSound0, 0);

				else if (cells[((Cell) selectedCellsAlt.elementAt(i)).index
						/ boardRows][((Cell) selectedCellsAlt
						.elementAt(i)).index
						% boardRows].type == 1)
					Audio.playSound(Audio.clearSound1, 0);

				else if (cells[((Cell) selectedCellsAlt.elementAt(i)).index
						/ boardRows][((Cell) selectedCellsAlt
						.elementAt(i)).index
						% boardRows].type == 2)
					Audio.playSound(Audio.clearSound2, 0);

				else if (cells[((Cell) selectedCellsAlt.elementAt(i)).index
						/ boardRows][((Cell) selectedCellsAlt
						.elementAt(i)).index
						% boardRows].type == 3)
					Audio.playSound(Audio.clearSound3, 0);

				else if (cells[((Cell) selectedCellsAlt.elementAt(i)).index
						/ boardRows][((Cell) selectedCellsAlt
						.elementAt(i)).index
						% boardRows].type == 4)
					Audio.playSound(Audio.clearSound4, 0);

				EffectList
						.addTimedEffect(
								3,
								cellSprites[cells[((Cell) selectedCellsAlt
										.elementAt(i)).index
										/ boardRows][((Cell) selectedCellsAlt
										.elementAt(i)).index
										% boardRows].type],
								cells[((Cell) selectedCellsAlt.elementAt(i)).index
										/ boardRows][((Cell) selectedCellsAlt
										.elementAt(i)).index
										% boardRows].x
										+ cellSize
										/ 2,
								cells[((Cell) selectedCellsAlt.elementAt(i)).index
										/ boardRows][((Cell) selectedCellsAlt
										.elementAt(i)).index
										% boardRows].y
										+ cellSize / 2, 4, 0, 0, 12, 12, 12,
								260, 150);

				if (sceneKind == 1) {

					EffectList.addTrackingEffect(
							8,
							cellSpritesAlt[cells[((Cell) selectedCellsAlt
									.elementAt(i)).index
									/ boardRows][((Cell) selectedCellsAlt
									.elementAt(i)).index
									% boardRows].type],
							cells[((Cell) selectedCellsAlt.elementAt(i)).index
									/ boardRows][((Cell) selectedCellsAlt
									.elementAt(i)).index
									% boardRows].x
									+ cellSize
									/ 2,
							cells[((Cell) selectedCellsAlt.elementAt(i)).index
									/ boardRows][((Cell) selectedCellsAlt
									.elementAt(i)).index
									% boardRows].y
									+ cellSize / 2, 4, 15, 15, 4, 4, 4, 140,
							140, 100, enemy.posX - 10, enemy.posY - 100, 1);
				}

				int type = cells[((Cell) selectedCellsAlt.elementAt(i)).index
						/ boardRows][((Cell) selectedCellsAlt.elementAt(i)).index
						% boardRows].type;
				int x = cells[((Cell) selectedCellsAlt.elementAt(i)).index
						/ boardRows][((Cell) selectedCellsAlt.elementAt(i)).index
						% boardRows].x;
				int y = cells[((Cell) selectedCellsAlt.elementAt(i)).index
						/ boardRows][((Cell) selectedCellsAlt.elementAt(i)).index
						% boardRows].y;
				flyToCounter(type, 1, cellSize / 2 + x, y + cellSize / 2);

				cells[((Cell) selectedCellsAlt.elementAt(i)).index
						/ boardRows][((Cell) selectedCellsAlt.elementAt(i)).index
						% boardRows].type = -1;

			}

			selectedCellsAlt.removeAllElements();
			selectedIndexAlt = 0; // clear selection
		}
		resolvedCount++;
		progressAmount += 20;
	}

	/**
	 * Returns true once rows rows have been spawned and stops counting calls after that. update
	 * passes 7, so the seventh row comes on call 49, well inside the byte range of refillTicks;
	 * createBoard resets both counters.
	 */
	public boolean refillTick(int rows) {
		if (refills >= rows) {
			return true;
		}
		// a new top row is spawned every 7th tick
		if (++refillTicks % 7 == 0) {

			for (int i = 0; i < cells[0].length; i++) {
				cells[0][i].type = RandomUtil.randomInt(5);

				cells[0][i].x = boardX + cellSize * i;
				cells[0][i].y = boardY + cellSize * 0;
			}
			refills++;
		}
		return false;
	}

	/**
	 * True when no occupied cell has moving set, ignoring empty cells; update waits for this after
	 * the refill before play begins.
	 */
	public boolean allSettled() {
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				if (cells[i][j].type == -1)
					continue;
				if (cells[i][j].moving) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * True when every cell in screen column col, along the first index, is empty.
	 */
	public boolean columnEmpty(int col) {
		for (int i = 0; i < boardCols; i++) {
			if (cells[i][col].type != -1)
				return false;
		}
		return true;
	}

	/**
	 * Bonus display: bonusScore is the award, bonusState steps the banner art through 78 to 85 and
	 * rests on 77 at 0, and bonusTimer fades the figure. stateTicks counts the ticks of the exit
	 * sequence in state 6.
	 */
	static int bonusScore = 0;
	static int bonusTimer = 0;
	static int bonusState = 0;
	static int stateTicks = 0;

	/**
	 * Bursts every occupied cell with its cellSprites art at the cell centre and empties it; the
	 * exit sequence calls this at stateTicks 10.
	 */
	public void clearBoard() {
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				if (cells[i][j].type != -1) {

					EffectList
							.addTimedEffect(
									3,
									cellSprites[cells[i][j].type],
									cells[i][j].x
											+ cellSize
											/ 2,
									cells[i][j].y
											+ cellSize / 2, 4, 0, 0, 12, 12, 12,
									260, 150);
					cells[i][j].type = -1;

				}
			}
		}
	}

	/**
	 * Burst art per cell type; entries 5 to 9 repeat 0 to 4, so type 6 gets the same art as type
	 * 1.
	 */
	static int cellSprites[] = { 24, 25, 26, 27, 28, 24, 25, 26, 27, 28 };

	/**
	 * Art sent toward the enemy per type; 67 to 71 are also the hit ids drawHitEffect accepts.
	 */
	static int cellSpritesAlt[] = { 67, 68, 69, 70, 71, 67, 68, 69, 70, 71 };

	/**
	 * v is the star count and must be 1 to 3, as stepFlags and the star positions in
	 * drawResultScene have three entries. stepIndex starts at 1 because drawResultScene indexes
	 * stepFlags with stepIndex - 1.
	 */
	public void setGoal(int v) {
		maxSteps = v;
		stepIndex = 1;

		stepTimer = 1000;
		stepFlags = new int[3];
		scoreRoll = 0;
	}

	/**
	 * Wide board: the stage background at x 0 and 854, two screens covering the scroll range, and
	 * board frame 5 at offsetY. Enemy board: one background, with frame 20 drawn in two clipped
	 * parts, the top 71 px strip on layer 500 and the remaining 386 px on layer 0.
	 */
	public void drawBoardBackground() {
		int tileRes = GameEngine.resourceGroups[stage][0];
		if (sceneKind == 0) {
			for (int i = 0; i < 2; i++) {

				SpriteRenderer.queueBitmap(tileRes, i * 854, 0, (byte) 0,
						(byte) 0, 0);
			}
			SpriteRenderer.queueBitmap(5, 156, offsetY, (byte) 0, (byte) 0, 0);

		} else {
			for (int i = 0; i < 1; i++) {

				SpriteRenderer.queueBitmap(tileRes, i * 854, 0, (byte) 0,
						(byte) 0, 0);
			}
			SpriteRenderer.queueClippedBitmap(20, 156, offsetY, 0, 0, 566, 71,
					(byte) 0, (byte) 0, 500);

			SpriteRenderer.queueClippedBitmap(20, 156, offsetY + 71, 0, 71,
					566, 386, (byte) 0, (byte) 0, 0);
		}
	}

	public void setState(int newState) {

		state = (byte) newState;
	}

	/**
	 * Wide board: the score panel, the progress bar and the five type counters. Both boards:
	 * panelY slides 8 px per frame toward 0 while the panel is open and toward 69 while closed, so
	 * a full slide takes nine frames. Enemy board: the panel button (art 54 closed, 53 open) and
	 * the panel with three prop icons and stock counts, offset by panelY. The pause button from
	 * hit region 9 is always drawn.
	 */
	public void drawHud() {

		if (sceneKind == 0) {
			SpriteRenderer.queueBitmap(3, ViewPort.offsetX + 306,
					ViewPort.offsetY + 1, (byte) 0, (byte) 0, 0);
			// Starting from 0, a goal of 1000 is shown in full after 50 frames.
			if (shownScore < goal)
				shownScore += 20;
			else
				shownScore = goal;

			drawNumberCentered(4, shownScore, ViewPort.offsetX + 428,
					ViewPort.offsetY + 14, 18, 1, 4, 0, 22, 0, 0, true);
			SpriteRenderer.queueBitmap(41, ViewPort.offsetX, ViewPort.offsetY,
					(byte) 0, (byte) 0, 0);
			// 154 px wide at progressAmount 100.
			SpriteRenderer
					.queueClippedBitmap(76, ViewPort.offsetX + 9,
							ViewPort.offsetY + 32, 0, 0, progressAmount * 154
									/ 100, 13, (byte) 0, (byte) 0, 0);
			drawNumberCentered(43, countType0,
					ViewPort.offsetX + 24, ViewPort.offsetY + 20, 11, -1, 0, 0,
					13, 0, 0, true);

			drawNumberCentered(44, countType1,
					ViewPort.offsetX + 55, ViewPort.offsetY + 20, 11, -1, 0, 0,
					13, 0, 0, true);

			drawNumberCentered(45, countType2,
					ViewPort.offsetX + 86, ViewPort.offsetY + 20, 11, -1, 0, 0,
					13, 0, 0, true);
			drawNumberCentered(42, countType3,
					ViewPort.offsetX + 117, ViewPort.offsetY + 20, 11, -1, 0,
					0, 13, 0, 0, true);
			drawNumberCentered(46, countType4,
					ViewPort.offsetX + 150, ViewPort.offsetY + 20, 11, -1, 0,
					0, 13, 0, 0, true);
		}

		if (buttonPressed == 0) {
			panelY += 8;
			if (panelY >= 69) {
				panelY = 69;

			}
		}

		if (buttonPressed == 1) {
			panelY -= 8;
			if (panelY <= 0) {
				panelY = 0;

			}
		}

		if (sceneKind == 1) {

			SpriteRenderer
					.queueBitmap(buttonPressed == 0 ? 54 : 53,
							ViewPort.offsetX, ViewPort.offsetY + 416,
							(byte) 0, (byte) 0, 200);

			SpriteRenderer.queueBitmap(55, ViewPort.offsetX + 70,
					ViewPort.offsetY + 416 + panelY, (byte) 0, (byte) 0, 200);

			SpriteRenderer.queueBitmap(56, ViewPort.offsetX + 106,
					ViewPort.offsetY + 450 + panelY, (byte) 4, (byte) 0, 200);

			SpriteRenderer.queueBitmap(65, ViewPort.offsetX + 173,
					ViewPort.offsetY + 450 + panelY, (byte) 4, (byte) 0, 200);

			SpriteRenderer.queueBitmap(66, ViewPort.offsetX + 236,
					ViewPort.offsetY + 450 + panelY, (byte) 4, (byte) 0, 200);

			drawNumberLeft(45,
					PropsStorage.getPropCount(GMIDlet.activity, PropType.HPPROPS),
					ViewPort.offsetX + 100, ViewPort.offsetY + 430 + panelY,
					11, -1, 0, 200, 13, 0, 0, true);

			drawNumberLeft(45, PropsStorage.getPropCount(GMIDlet.activity,
					PropType.KNIFEPROP), ViewPort.offsetX + 167,
					ViewPort.offsetY + 430 + panelY, 11, -1, 0, 200, 13, 0, 0,
					true);

			drawNumberLeft(45, PropsStorage.getPropCount(GMIDlet.activity,
					PropType.GUNPROPS), ViewPort.offsetX + 226,
					ViewPort.offsetY + 430 + panelY, 11, -1, 0, 200, 13, 0, 0,
					true);

		}

		SpriteRenderer.queueBitmap(TouchRegions.hitRegions[9][0],
				ViewPort.offsetX + TouchRegions.hitRegions[9][1],
				ViewPort.offsetY + TouchRegions.hitRegions[9][2], (byte) 0,
				(byte) 0, 200);

	}

	static int dragDelta = 0;

	/**
	 * Opens dialog row index at its first line and page, setting GameLoop.state to 18 directly.
	 */
	public void startDialog(int index) {

		textScroll = 0;
		// dialogActive stops checkDialogs and the enemy's attacks until endDialog clears it.
		GameLoop.state = 18;

		dialogSpeaker = (byte) index;
		dialogLine = 0;
		textPage = 0;
		dialogActive = true;
	}

	/**
	 * The wide board scrolls before drawing: ViewPort.offsetX moves by five times the drag delta,
	 * held within 0 to 854, so a drag delta of -10 raises offsetX by 50. Per state, 1 draws the
	 * refill, 2 draws play with the bonus banner on the wide board or enemy attacks on the enemy
	 * board, 5 the fail screen, 6 the board without HUD and 7 the results. Effects are drawn last
	 * in every state.
	 */
	public void render() {
		if (sceneKind == 0)
		{
			ViewPort.offsetX -= dragDelta * 5;
			if (ViewPort.offsetX <= 0) {
				ViewPort.offsetX = 0;
			}
			if (ViewPort.offsetX >= 854) {
				ViewPort.offsetX = 854;
			}
			dragDelta = 0;
		}
		switch (state) {

		case 0:
			setState(1);
			break;
		case 1:
			drawBoardBackground();
			if (hero != null)
				hero.render();
			if (enemy != null)
				enemy.render();
			drawHud();
			updateCells();

			break;
		case 2:

			drawBoardBackground();
			if (hero != null)
				hero.render();
			if (enemy != null)
				enemy.render();

			if (sceneKind == 0) {
				drawHud();
				updateCells();

				drawBonus();

			} else {

				drawHud();
				updateCells();
				// The enemy attacks only while no dialog is showing and GameLoop is not in state
				// 3.
				if (dialogActive == false && GameLoop.state != 3) {
					enemy.updateAttack();
				}
			}
			break;
		case 5: // 显示关卡失败
			drawFailScene();

			break;
		case 6:
			drawBoardBackground();
			if (hero != null)
				hero.render();
			if (enemy != null)
				enemy.render();

			updateCells();
			break;
		case 7:

			drawResultScene();

			break;
		default:
			break;

		}

		EffectList.drawEffects();
	}

	public void resetFailScore() {
		failScoreRoll = 0;
	}

	/**
	 * After six clears the bonus starts, and the counters, progress and clear count restart.
	 * update calls this before resolveSelection, so the sixth clear is rewarded on the following
	 * update.
	 */
	public void checkRound() {

		if (resolvedCount >= 6) {

			computeBonus();
			resolvedCount = 0;
			countType0 = 0;
			countType1 = 0;
			countType2 = 0;
			countType3 = 0;
			countType4 = 0;
			progressAmount = 0;
		}
	}

	/**
	 * Awards 100 per counted tile: counters 3, 2, 0, 4 and 1 give 1000.
	 */
	public void computeBonus() {
		bonusState = 1;
		bonusScore = (countType0 + countType1 + countType2 + countType3 + countType4) * 100;

	}

	/**
	 * Plays the bonus banner, then shows and fades the figure. bonusTimer drops by 5 per frame
	 * from 100 and adds bonusScore to goal only when it equals 10, on the eighteenth frame, so the
	 * award is credited once. A start value that is not a multiple of 5 would skip 10 and never
	 * credit it.
	 */
	public void drawBonus() {

		SpriteRenderer.queueBitmap(bonusState + 77, ViewPort.offsetX + 179,
				ViewPort.offsetY, (byte) 0, (byte) 0, 0);

		if (bonusState > 0) {
			bonusState++;
			if (bonusState >= 9) {
				bonusState = 0;
				bonusTimer = 100;
			}
		}

		if (bonusTimer > 0) {

			drawNumberMarked(52, bonusScore, ViewPort.offsetX + 428,
					ViewPort.offsetY + 18, 30, 1, 4, 0, 38, 0, 0, true,
					bonusTimer);

			bonusTimer -= 5;

			if (bonusTimer == 10) {
				goal += bonusScore;
			}
		}

	}

	/**
	 * Advances the scene by one tick. State 1 drops cells, updates the actors and waits for
	 * refillTick(7) and allSettled before play. State 2 runs dialogs and the end checks, then the
	 * board steps resolveSelection, collapseColumns and dropCells(true). State 6 runs the exit
	 * sequence. The early returns skip EffectList.updateEffects on that tick.
	 */
	public void update() {

		switch (state) {
		case 1:

			dropCells(false);
			if (hero != null)
				hero.update();
			if (enemy != null)
				enemy.update();

			// While rows are still spawning the tick returns early, so effects are not updated
			// during the refill.
			if (refillTick(7)) {
				if (allSettled()) {
					state = 2;

				}
			} else
				return;

			break;
		case 2: // game running
			checkDialogs();

			// The wide board ends as soon as no pair is left; it gets no new cells during play.
			if (sceneKind == 0) {
				if (hasNoMoves()) {
					onStageClear();
					state = 6; // show end screen
					Audio.playSound(Audio.winSound, 0);
					stateTicks = 0;
					return;
				}

				checkRound();

				resolveSelection();
				collapseColumns();
				dropCells(true);
				hero.update();
			} else {

				// Enemy death is checked before hero death, so if both happen on one tick the
				// stage is won.
				if (enemy.type == 6) { // enemy died
					onBossDefeated();
					state = 6;
					Audio.playSound(Audio.winSound, 0);
					stateTicks = 0;
					return;
				}

				if (hero.hp <= 0) { // hero died

					resetFailScore();

					state = 5;
					stateTicks = 0;
					Audio.playSound(Audio.loseSound, 0);
					return;
				}

				// The enemy board is topped up each tick before the selection is resolved.
				fillTopRow();

				resolveSelection();
				collapseColumns();
				dropCells(true);
				if (hero != null)
					hero.update();
				if (enemy != null)
					enemy.update();
			}
			break;
		case 6:

			hero.update();

			// The exit runs on stateTicks: at 10 every remaining cell bursts (clearBoard clears
			// them), at 20 and 21 the board is nudged and the scroll reset, and after 21
			// stateTicks is pinned at 30 so those steps never repeat. The board then rises 30 px
			// per tick; once offsetY is below -480 (17 ticks) the hero walks 35 px per tick, and
			// from posX 73 needs 29 ticks to reach 1054 and open the results screen.
			if (!dialogActive) {

				if (stateTicks == 10) {

					clearBoard();
				}

				stateTicks++;
				if (stateTicks == 20) {
					offsetY = -5;
					ViewPort.offsetX = 0;
				}

				if (stateTicks == 21) {
					offsetY = 0;

				}
				if (sceneKind == 0) {
					if (stateTicks > 21) {
						stateTicks = 30;
						offsetY -= 30;
						if (offsetY < -480) {
							if (hero.type != 1)
								hero.setAction(1);
							hero.posX += 35;
						}
					}
					if (hero.posX >= 1054) {
						state = 7;

						ViewPort.setOffset(0, 0);

						Audio.stopMusic();
						Audio.playSound(Audio.resultSound, 0);
					}
				} else {
					if (stateTicks > 21) {
						stateTicks = 30;
						offsetY -= 30;
						if (offsetY < -480) {
							if (hero.type != 1)
								hero.setAction(1);
							hero.posX += 35;
						}
					}
					if (hero.posX >= 1054) {
						state = 7;

						ViewPort.setOffset(0, 0);

						Audio.stopMusic();
						Audio.playSound(Audio.resultSound, 0);
					}
				}

			}
			break;
		default:
			break;
		}

		EffectList.updateEffects();
	}

	/**
	 * Turns the wide-board score into stars: under 14000 gives 1, under 15000 gives 2, otherwise
	 * 3, so 14500 earns 2. The star count goes into GameScreens.tileCounts, the next stage is
	 * unlocked while stage is below 29, and Assets.save(0) stores the progress.
	 */
	public void onStageClear() {
		if (goal < 14000) {
			setGoal(1);
			GameScreens.tileCounts[stage] = 1;
		} else if (goal < 15000) {
			setGoal(2);
			GameScreens.tileCounts[stage] = 2;
		} else {
			setGoal(3);
			GameScreens.tileCounts[stage] = 3;
		}

		if (stage < 29) {
			GameScreens.levelStatus[stage + 1] = 1;
		}

		Assets.save(0);

	}

	/**
	 * Stars come from the hero's remaining hp, measured in integer thirds of maxHp. For maxHp 500
	 * the cut points are 166 and 332, so 200 hp earns 2. Stars are set only when stage + 1 is a
	 * multiple of 5, which holds for every stage bossStages marks. The method then unlocks the
	 * next stage and saves, as onStageClear does.
	 */
	public void onBossDefeated() {

		if ((stage + 1) % 5 == 0) {
			if (hero.hp < hero.maxHp / 3) {
				setGoal(1);
				GameScreens.tileCounts[stage] = 1;
			} else if (hero.hp < hero.maxHp / 3 * 2) {
				setGoal(2);
				GameScreens.tileCounts[stage] = 2;
			} else {
				setGoal(3);
				GameScreens.tileCounts[stage] = 3;
			}

		}
		if (stage < 29) {
			GameScreens.levelStatus[stage + 1] = 1;
		}

		Assets.save(0);
	}

}
