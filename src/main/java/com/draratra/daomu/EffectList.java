/*
 * Keeps one shared list of short-lived visual effects, each an int array whose type in slot 0
 * decides how it is drawn and moved. The three add methods append arrays of 10, 14 or 18 slots.
 * drawEffects queues every entry to SpriteRenderer or GameScene, and updateEffects moves entries
 * and advances their frame counters, removing finished ones while it walks the list. An effect's
 * type must match the size of the array its add method built, since types 3, 8 and 9 read slots up
 * to 13 and type 5 reads up to slot 17.
 */
package com.draratra.daomu;

import java.util.Vector;

public class EffectList {

	// effect slots: 0 type, 1 image id, 2 x, 3 y, 4 repeats left, 5 align,
	// 6 frame counter, 7 and 8 step per frame, 9 frame limit
	static Vector effects = new Vector();

	/**
	 * Repeats left (slot 4) starts at 0. At the first frame limit the default branch of
	 * updateEffects takes it to -1 and removes the effect, so these effects play once: with
	 * duration 4 the effect is gone on the fourth update. For type 7, slot 6 indexes row imageId
	 * of frameTable, so imageId must be 0 and duration at most 4.
	 */
	public static void addEffect(int type, int imageId, int x, int y,
			int align, int dx, int dy, int duration) {
		effects.addElement(new int[] { type, imageId, x, y, 0, align, 0,
				dx, dy, duration });
	}

	/**
	 * Types 8 and 9 also read target slots 15 and 16 in updateEffects, so like type 4 they need
	 * the 18-slot array from addTrackingEffect. Types 3 and 6 fit the 14 slots made here.
	 */
	public static void addTimedEffect(int type, int imageId, int x, int y,
			int align, int dx, int dy, int duration, int destX, int destY,
			int width, int height) {
		// Types 3, 8 and 9 pick their clip cell from slots 10 to 13. With 10 = 4 and 11 = 4, frame
		// 6 reads column 2 and row 1. Type 4 also reads its scale from slot 14, which only
		// addTrackingEffect fills, so a type 4 effect is made there.
		effects.addElement(new int[] { type, imageId, x, y, 0, align, 0,
				dx, dy, duration, destX, destY, width,
				height });
	}

	/**
	 * The per-frame steps in slots 7 and 8 are the distance to the target divided by loopFrames,
	 * rounded down: x 100, targetX 160 and loopFrames 6 give 10. A loopFrames of 0 throws
	 * ArithmeticException. Slot 17 holds score, which type 5 draws and which types 5 and 8 credit
	 * on arrival.
	 */
	public static void addTrackingEffect(int type, int imageId, int x,
			int y, int align, int loopFrames, int dx, int duration, int destX,
			int destY, int width, int height, int scale, int targetX,
			int targetY, int score) {
		effects.addElement(new int[] { type, imageId, x, y, 0, align, 0,
				Math.abs(x - targetX) / loopFrames,
				Math.abs(y - targetY) / loopFrames, duration, destX, destY,
				width, height, scale, targetX, targetY, score });
	}

	/**
	 * Image ids shown by type 7 effects; slot 1 picks the row and the frame counter in slot 6
	 * picks the column.
	 */
	public static short frameTable[][] = { { 45, 90, 91, 92 } };

	public static void drawEffects() {

		for (int i = 0; i < effects.size(); i++) {
			int[] effect = ((int[]) effects.elementAt(i));
			if (effect[0] == 3 || effect[0] == 8 || effect[0] == 9) {
				SpriteRenderer.queueClippedBitmap(effect[1], effect[2],
						effect[3], (effect[6] % effect[10])
								* effect[12], (effect[6] / effect[11])
								* effect[13], effect[12], effect[13],
						(byte) effect[5], (byte) 0, 200);
				continue;
			}
			if (effect[0] == 4) {
				SpriteRenderer.setScale(effect[2], effect[3], effect[14],
						effect[14]);
				SpriteRenderer.queueBitmap(effect[1], effect[2],
						effect[3], (byte) effect[5],
						(byte) 0, 200);
				continue;
			}
			if (effect[0] == 5) {
				GameScene.drawNumberCentered(effect[1], effect[17],
						effect[2], effect[3], effect[10],
						-3, 4,
						200, effect[11], effect[12],
						effect[13], true);
				continue;
			}
			// Type 6 steps its clip along a single row: frame 2 with cell width 30 clips from x
			// 60, y 0.
			if (effect[0] == 6) {
				SpriteRenderer.queueClippedBitmap(effect[1], effect[2],
						effect[3], effect[6] * effect[12], 0, effect[12],
						effect[13], (byte) effect[5],
						(byte) 0, 200);
				continue;
			}
			if (effect[0] == 7) {
				SpriteRenderer.queueBitmap(frameTable[effect[1]][effect[6]],
						effect[2], effect[3], (byte) effect[5],
						(byte) 0, 200);
				continue;
			}

			// Every other type draws the whole bitmap in slot 1 at the current position.
			SpriteRenderer.queueBitmap(effect[1], effect[2], effect[3],
					(byte) effect[5], (byte) 0, 200);

		}

	}

	public static void updateEffects() {
		// After an entry is removed at i, i-- makes the loop revisit i, which now holds the entry
		// that shifted down, so that entry is not skipped.
		for (int i = 0; i < effects.size(); i++) {
			int[] effect = (int[]) effects.elementAt(i);
			if (effect[0] == 3) {
				effect[6]++;
				if (effect[6] >= effect[9]) {
					effects.removeElementAt(i);
					i--;
				}
			}
			else if (effect[0] == 4) {
				// Type 4 moves toward (slot 10, slot 11) and clamps on overshoot. Both steps then
				// grow by 1 each frame, so it speeds up: steps 10, 11 and 12 cover 33 pixels in
				// three frames.
				if (effect[2] < effect[10]) {
					effect[2] += effect[7];
					if (effect[2] >= effect[10]) {
						effect[2] = effect[10];
					}
				} else {
					effect[2] -= effect[7];
					if (effect[2] <= effect[10]) {
						effect[2] = effect[10];
					}
				}
				if (effect[3] < effect[11]) {
					effect[3] += effect[8];
					if (effect[3] >= effect[11]) {
						effect[3] = effect[11];
					}
				} else {
					effect[3] -= effect[8];
					if (effect[3] <= effect[11]) {
						effect[3] = effect[11];
					}
				}
				effect[7]++;
				effect[8]++;
				// A scale of -1 stays fixed. Any other scale drops by 8 per frame down to a floor
				// of 10.
				if (effect[14] != -1) {
					effect[14] -= 8;
					if (effect[14] <= 10) {
						effect[14] = 10;
					}
				}
				if (effect[2] == effect[10] && effect[3] == effect[11]) {
					effects.removeElementAt(i);
					i--;
				}

			}
			else if (effect[0] == 5 || effect[0] == 8) {
				// The frame counter wraps at slot 9, so types 5 and 8 keep animating until they
				// reach the target instead of expiring.
				effect[6]++;
				if (effect[6] >= effect[9]) {
					effect[6] = 0;
				}

				if (effect[2] < effect[15]) {
					effect[2] += effect[7];
					if (effect[2] >= effect[15]) {
						effect[2] = effect[15];
					}
				} else {
					effect[2] -= effect[7];
					if (effect[2] <= effect[15]) {
						effect[2] = effect[15];
					}
				}

				if (effect[3] < effect[16]) {
					effect[3] += effect[8];
					if (effect[3] >= effect[16]) {
						effect[3] = effect[16];
					}
				} else {
					effect[3] -= effect[8];
					if (effect[3] <= effect[16]) {
						effect[3] = effect[16];
					}
				}

				// Integer division can leave a step of 0, which would never close the gap. Raising
				// it to 1 means the effect always arrives.
				if (effect[7] == 0) {
					effect[7] = 1;
				}

				if (effect[8] == 0) {
					effect[8] = 1;
				}

				if (effect[2] == effect[15] && effect[3] == effect[16]) {
					// On arrival, image ids 47 to 51 each add the score in slot 17 to one
					// GameScene counter. Any other id adds nothing but still triggers the hit
					// effect.
					if (effect[1] == 47) {
						GameScene.countType3 += effect[17];
					} else if (effect[1] == 48) {
						GameScene.countType0 += effect[17];
					} else if (effect[1] == 49) {
						GameScene.countType2 += effect[17];
					} else if (effect[1] == 50) {
						GameScene.countType4 += effect[17];
					} else if (effect[1] == 51) {
						GameScene.countType1 += effect[17];
					}

					GameScene.drawHitEffect(effect[1], effect[2], effect[3]);

					effects.removeElementAt(i);
					i--;
				}

			}
			else if (effect[0] == 9) {
				// Type 9 moves like type 5, but it is removed once its frame counter reaches slot
				// 9, whether or not it has arrived.
				effect[6]++;
				if (effect[2] < effect[15]) {
					effect[2] += effect[7];
					if (effect[2] >= effect[15]) {
						effect[2] = effect[15];
					}
				} else {
					effect[2] -= effect[7];
					if (effect[2] <= effect[15]) {
						effect[2] = effect[15];
					}
				}

				if (effect[3] < effect[16]) {
					effect[3] += effect[8];
					if (effect[3] >= effect[16]) {
						effect[3] = effect[16];
					}
				} else {
					effect[3] -= effect[8];
					if (effect[3] <= effect[16]) {
						effect[3] = effect[16];
					}
				}

				if (effect[7] == 0) {
					effect[7] = 1;
				}

				if (effect[8] == 0) {
					effect[8] = 1;
				}

				if (effect[6] >= effect[9]) {
					effects.removeElementAt(i);
					i--;
				}

			}

			else {
				// The remaining types move by fixed steps in slots 7 and 8 with no target. At each
				// frame limit, slot 4 is decremented and the frames restart until that count
				// reaches zero.
				effect[6]++;

				effect[2] += effect[7];
				effect[3] += effect[8];

				if (effect[6] >= effect[9]) {
					effect[4]--;
					if (effect[4] <= 0) {
						effects.removeElementAt(i);
						i--;
					} else {
						effect[6] = 0;
					}
				}
			}
		}
	}
}
