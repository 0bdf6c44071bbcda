/*
 * Queues 2D drawing commands into 400-slot parallel static arrays and later replays them onto an
 * Android Canvas in layer order. Each queue method fills one slot through addEntry, and pushSlot
 * appends that slot to drawOrder. setScale and setSlotAlpha attach to the slot about to be
 * written, so they must be called before that entry's queue method. flushQueue sorts drawOrder by
 * layer and passes each slot to drawItem. drawItem subtracts ViewPort's offset, applies the slot's
 * alpha and pooled scale, rotate and skew transforms, and dispatches on kind; flushQueue then
 * empties the queue and the object pool. Bitmaps are cached by index from the img asset folder and
 * drawn by drawSprite with optional flips and quarter turns.
 */
package com.draratra.daomu;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region.Op;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * All state is static, so every instance shares one queue and one bitmap cache; a constructor call
 * must come before loadBitmap, because it supplies the Resources that loadBitmap reads.
 */
public final class SpriteRenderer {
	/**
	 * Slot that the next addEntry writes; it wraps from 399 back to 0.
	 */
	public static int slot = 0;
	/**
	 * queueSize counts entries since the last flushQueue, and drawOrder lists their slot indices,
	 * so at most 400 entries fit between flushes. radiusX and radiusY carry kind-specific data:
	 * corner radii, arc angles, sprite source x and y, text size, pool indices or outline colour
	 * parts.
	 */
	public static short queueSize = 0, drawOrder[] = new short[400],
			radiusX[] = new short[400], radiusY[] = new short[400],
			width[] = new short[400], height[] = new short[400],
			posX[] = new short[400], posY[] = new short[400],
			layer[] = new short[400];
	/**
	 * Holds the colour for shapes and text, but the image index for kinds 5, 7 and 8 and the
	 * displayed number for kind 6.
	 */
	public static int color[] = new int[400];
	/**
	 * Alignment codes combine a column (0-2 left, 3-5 centre, 6-8 right) with a row (first, second
	 * or third of each group is top, middle or bottom); style is 'c' for filled shapes, the
	 * transform code for sprites, or 1 for a mirrored composite.
	 */
	public static byte align[] = new byte[400], style[] = new byte[400];
	public static String text[] = new String[400];
	/**
	 * Selects the drawItem case: 0 round rect, 1 rect, 2 arc, 3 line, 4 text, 5 bitmap region, 6
	 * number, 7 frame, 8 composite, 9 outlined text, 11 plain fill, 99 clip.
	 */
	public static byte kind[] = new byte[400];
	/**
	 * Per-frame store of transform parameters and composite tables, referenced by index;
	 * flushQueue clears it.
	 */
	public static Vector pool = new Vector();
	/**
	 * -1 means unset. alpha is a percentage; the others are pool indices of short arrays holding a
	 * pivot in world coordinates followed by the amounts.
	 */
	public static short alpha[] = new short[400], scaleRef[] = new short[400],
			rotateRef[] = new short[400], skewRef[] = new short[400];
	static Resources resources;
	/**
	 * Cache indexed by image id; an entry stays null until loadBitmap succeeds.
	 */
	static Bitmap[] bitmaps = new Bitmap[300];
	static Matrix matrix;
	static Rect srcRect = new Rect(), dstRect = new Rect();
	static RectF rectF = new RectF();

	/**
	 * Encodes a fill flag the way drawItem tests style: 'c' means filled, -1 means outline.
	 */
	static byte boolToCode(boolean b) {
		return (byte) (b ? 'c' : -1);
	}

	/**
	 * Reads a byte as 0..255, so -1 gives 255.
	 */
	public static int unsignedByte(byte b) {
		return b >= 0 ? b : b + 256;
	}

	/**
	 * Returns the left edge of a box anchored at x. Example: x 100, width 40, align 4 gives 80.
	 * Codes outside 0-8 behave as left-aligned.
	 */
	private static int alignX(int x, int width, int align) {
		switch (align) {
		case 2:
		case 0:
		case 1:
			return x;

		case 8:
		case 6:
		case 7:
			return x - width;

		case 5:
		case 3:
		case 4:
			return x - width / 2;
		}

		return x;
	}

	/**
	 * The returned index stays valid only until flushQueue clears the pool.
	 */
	private static int addObject(Object n) {
		pool.addElement(n);
		return pool.size() - 1;
	}

	/**
	 * Insertion sort by layer using strict comparisons, so an entry never passes one with an equal
	 * layer; layers 2,1,1 become 1,1,2 with the two 1s kept in queue order.
	 */
	public static void sortDrawQueue() {
		short o;
		for (int i = 1; i < queueSize; i++) {
			if (layer[drawOrder[i]] < layer[drawOrder[i - 1]]) {
				o = drawOrder[i];
				int j = i;
				do {
					drawOrder[j] = drawOrder[--j];
				} while (j > 0 && layer[o] < layer[drawOrder[j - 1]]);
				drawOrder[j] = o;
			}
		}
	}

	/**
	 * Writes every slot field except alpha and the transform references, which were set beforehand
	 * for this slot. Values are narrowed to short, so values outside the short range wrap.
	 */
	private static void addEntry(byte k, int x, int y, int rx, int ry, int w,
			int h, int la, int c, byte al, int s, String t) {
		kind[slot] = k;
		radiusX[slot] = (short) rx;
		radiusY[slot] = (short) ry;
		width[slot] = (short) w;
		height[slot] = (short) h;
		posX[slot] = (short) x;
		posY[slot] = (short) y;
		layer[slot] = (short) la;
		color[slot] = c;
		align[slot] = al;
		style[slot] = (byte) s;
		text[slot] = t;

		pushSlot();
	}

	/**
	 * Resets alpha and the three transform references to -1, so a reused slot draws plain.
	 */
	public static void clearSlot(int s) {
		skewRef[s] = rotateRef[s] = scaleRef[s] = alpha[s] = (short) -1;
	}

	/**
	 * The image must already be loaded, because its full size is read here. When culled, the slot
	 * does not advance, so any alpha or scale already set stays for the next queued entry.
	 */
	public static void queueBitmap(int imageId, int x, int y, byte align,
			byte style, int layer) {
		int w = getBitmapWidth(imageId), h = getBitmapHeight(imageId);
		if (!isOnScreen(x, y, w, h, align))
			return;

		addEntry((byte) 5, x, y, 0, 0, w, h, layer, imageId, align,
				style, null);
	}

	/**
	 * Scales the next queued entry about world point (refX, refY), with w and h in hundredths (100
	 * means unchanged).
	 */
	public static void setScale(int refX, int refY, int w, int h) {
		scaleRef[slot] = (short) addObject(new short[] { (short) refX,
				(short) refY, (short) w, (short) h });
	}

	/**
	 * Not culled. The clip replaces the canvas clip for the items drawn after it, unless this slot
	 * carries a transform, whose restore undoes it.
	 */
	public static void queueClip(int x, int y, int w, int h, int layer) {
		addEntry((byte) 99, x, y, 0, 0, w, h, layer, 0, (byte) 0, 0, null);
	}

	/**
	 * Culled as top-left aligned, and drawn as kind 11, which keeps the colour's own alpha.
	 */
	public static void queueFillRect(int x, int y, int w, int h, int layer,
			int color, int filled) {
		if (!isOnScreen(x, y, w, h, (byte) 0))
			return;

		addEntry((byte) 11, x, y, 0, 0, w, h, filled, color,
				(byte) 0, boolToCode(true), null);
	}

	/**
	 * Queues the cw by ch region at (cx, cy) of the image; drawSprite clamps the region to the
	 * bitmap.
	 */
	public static void queueClippedBitmap(int imageId, int x, int y, int cx,
			int cy, int cw, int ch, byte align, byte style, int layer) {
		if (!isOnScreen(x, y, cw, ch, align))
			return;

		addEntry((byte) 5, x, y, cx, cy, cw, ch, layer, imageId,
				align, style, null);
	}

	public static void queueRect(int x, int y, int w, int h, boolean filled,
			byte align, int color, int layer) {
		if (!isOnScreen(x, y, w, h, align))
			return;

		addEntry((byte) 1, x, y, 0, 0, w, h, layer, color, align,
				boolToCode(filled), null);
	}

	/**
	 * Uses a strip bitmap of h equal-width digit frames, taking digit d from x = d * frameWidth,
	 * with w extra pixels between digits. Digits are collected least significant first: 305 gives
	 * 5,0,3, and 0 still yields one digit.
	 */
	private void drawNumber(Canvas canvas, Paint paint, int num, int imageId,
			int x, int y, int w, int h, byte align) {
		if (getBitmap(imageId) == null)
			return;

		int[] digits = new int[10];
		int remaining = num, digitCount = 0;
		do {
			digits[digitCount++] = remaining % 10;
		} while ((remaining /= 10) > 0);

		// A 100-pixel strip with h 10 gives 10-pixel frames.
		int digitW = getBitmap(imageId).getWidth() / h, digitH = getBitmap(
				imageId).getHeight();

		switch (align) {
		case 2:
		case 1:
		case 0:
			for (int i = digitCount - 1; i >= 0; i--) {
				drawSprite(canvas, paint, imageId, x, y, digits[i] * digitW, 0,
						digitW, digitH, align, 0);
				x += w + digitW;
			}
			break;

		case 5:
		case 4:
		case 3:
			// Moves back by half the span of the digit starts: three 10-pixel digits with w 2
			// shift x by 12.
			x -= (digitW + w) * (digitCount - 1) / 2;
			for (int i = digitCount - 1; i >= 0; i--) {
				drawSprite(canvas, paint, imageId, x, y, digits[i] * digitW, 0,
						digitW, digitH, align, 0);
				x += w + digitW;
			}
			break;

		case 8:
		case 7:
		case 6:
			// Walks from the least significant digit leftward, each digit anchored by its right
			// edge.
			for (int i = 0; i <= digitCount - 1; i++) {
				drawSprite(canvas, paint, imageId, x, y, digits[i] * digitW, 0,
						digitW, digitH, align, 0);
				x -= w + digitW;
			}
			break;
		}
	}

	/**
	 * Uses a strip of square tiles whose side is the bitmap height: the corner tile at 0, the
	 * horizontal edge at one tile, the vertical edge at two. Bottom edges flip vertically, right
	 * edges mirror, and only the bottom-right corner is unflipped.
	 */
	private void drawFrame(Canvas canvas, Paint paint, int imageId, int x,
			int y, int width, int height, boolean filled) {

		Bitmap bitmap = getBitmap(imageId);
		
		// Fills the inside, inset 3 pixels, with the colour of the strip's top-left pixel.
		if (filled) {
			paint.setColor(getPixelColor(bitmap, 0, 0));
			paint.setStyle(Style.FILL);
			canvas.drawRect(x + 3, y + 3, x + width - 3, y + height - 3, paint);
		}
		int spriteSize = bitmap.getHeight();
		// Width 100 with 16-pixel tiles gives (100-17)/16 = 5 tiles spanning x+16 to x+96,
		// overlapping the right corner at x+84.
		int tileCountH = (width - spriteSize - 1) / spriteSize, tileCountV = (height - spriteSize - 1)
				/ spriteSize;
		for (int i = 0; i < tileCountH; i++) {
			drawSprite(canvas, paint, imageId, x + spriteSize + i * spriteSize,
					y, spriteSize, 0, spriteSize, spriteSize, (byte) 0,
					0);
			drawSprite(canvas, paint, imageId, x + spriteSize + i * spriteSize,
					y + height - spriteSize, spriteSize, 0, spriteSize,
					spriteSize, (byte) 0, 2);
		}
		for (int i = 0; i < tileCountV; i++) {
			drawSprite(canvas, paint, imageId, x,
					y + spriteSize + i * spriteSize, spriteSize * 2, 0,
					spriteSize, spriteSize, (byte) 0, 0);
			drawSprite(canvas, paint, imageId, x + width - spriteSize, y
					+ spriteSize + i * spriteSize, spriteSize * 2, 0,
					spriteSize, spriteSize, (byte) 0, 1);
		}
		// Corners are drawn last, so they cover edge tiles that run into them.
		drawSprite(canvas, paint, imageId, x, y, 0, 0, spriteSize, spriteSize,
				(byte) 0, 3);
		drawSprite(canvas, paint, imageId, x + width - spriteSize, y, 0, 0,
				spriteSize, spriteSize, (byte) 0, 2);
		drawSprite(canvas, paint, imageId, x, y + height - spriteSize, 0, 0,
				spriteSize, spriteSize, (byte) 0, 1);
		drawSprite(canvas, paint, imageId, x + width - spriteSize, y + height
				- spriteSize, 0, 0, spriteSize, spriteSize, (byte) 0, 0);
	}

	// each 5-byte entry after the header: rect index, x, y, mirrored x,
	// transform
	private void drawComposite(Canvas canvas, Paint paint, int imageId,
			byte[][] layout, short[][] rects, int ox, int oy, int index,
			boolean mirror) {
		// Starts with a 4-byte header (the size read by readShortPair); rects[r] holds source x,
		// y, width and height.
		byte command[] = layout[index];
		// Offsets are unsigned bytes, 0 to 255. When mirrored, the x at entry offset 3 is used and
		// the transform's low bit flips, so 0 and 1 swap, as do 2 and 3.
		for (int i = 4; i < command.length; i += 5) {
			drawSprite(canvas, paint, imageId, ox
					+ unsignedByte(command[1 + (mirror ? 2 : 0) + i]), oy
					+ unsignedByte(command[i + 2]), rects[command[i]][0],
					rects[command[i]][1], rects[command[i]][2],
					rects[command[i]][3], (byte) 0,
					mirror ? (command[i + 4] ^ 1) : command[i + 4]);
		}

	}

	public static void queueText(String text, int x, int y, byte align,
			int color, int layer) {
		addEntry((byte) 4, x, y, 0, 0, 0, 0, layer, color, align, 0,
				text);
	}

	/**
	 * textSize, when nonzero, sets the paint size; indentY is stored in radiusY.
	 */
	public static void queueSizedText(String text, int x, int y, byte align,
			int color, int layer, int textSize, int indentY) {
		addEntry((byte) 4, x, y, textSize, indentY, 0, 0, layer, color,
				align, 0, text);
	}

	/**
	 * Only alignments 0 and 2 can be rejected, and only when the box lies wholly outside offsetX
	 * to offsetX + 854 while its vertical span overlaps offsetY to offsetY + 480; every other case
	 * returns true.
	 */
	static boolean isOnScreen(int x, int y, int w, int h, byte align) {
		switch (align) {
		case 0:
			if ((x - ViewPort.offsetX <= -w || x - ViewPort.offsetX >= 854)
					&& (y - ViewPort.offsetY > -h && y - ViewPort.offsetY < 480)) {
				return false;
			}
			break;
		case 2:
			if ((x - ViewPort.offsetX <= -w || x - ViewPort.offsetX >= 854)
					&& (y - ViewPort.offsetY > 0 && y - ViewPort.offsetY < h
							+ 480)) {
				return false;
			}
			break;

		}
		return true;
	}

	/**
	 * Reads two big-endian 16-bit values from the first four bytes; bytes 0x01 0x2C give 300.
	 */
	private short[] readShortPair(byte[] data) {
		return new short[] {
				(short) (unsignedByte(data[0]) << 8 | unsignedByte(data[1])),
				(short) (unsignedByte(data[2]) << 8 | unsignedByte(data[3])) };
	}

	public static Bitmap getBitmap(int m) {
		return bitmaps[m];
	}

	/**
	 * 加载图片到缓冲区
	 * 
	 * @param pIndex
	 *            图片索引
	 */
	public static void loadBitmap(int pIndex) {
		// Loads each index once; after an IOException the entry stays null and drawSprite draws
		// nothing for it.
		if (bitmaps[pIndex] == null) {
			try {
				InputStream in = resources.getAssets().open("img/" + pIndex + ".png");
				bitmaps[pIndex] = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * A later loadBitmap reloads the entry; indices past the 300-entry cache only print a message.
	 */
	public static void releaseBitmap(int index) {
		if (index >= bitmaps.length) {
			System.out.println("removeImage error!");
		} else {
			bitmaps[index] = null;
		}
	}

	public static int getBitmapWidth(int m) {
		return getBitmap(m).getWidth();
	}

	public static int getBitmapHeight(int m) {
		return getBitmap(m).getHeight();
	}

	public int getPixelColor(Bitmap bitmap, int x, int y) {
		return bitmap.getPixel(x, y);
	}

	/**
	 * Returns the top edge; y 50, height 20, align 5 gives 30.
	 */
	private static int alignY(int y, int height, int align) {
		switch (align) {
		case 2:
		case 5:
		case 8:
			return y - height;
		case 1:
		case 4:
		case 7:
			return y - height / 2;
		}
		return y;
	}

	/**
	 * Slots are reused across frames because of the wrap at 400.
	 */
	private static void pushSlot() {
		drawOrder[queueSize++] = (short) slot;
		if (++slot == 400) {
			slot = 0;
		}
	}

	/**
	 * Percentage opacity for the next entry; drawItem applies it once, then resets it to -1.
	 */
	public static void setSlotAlpha(int value) {
		alpha[slot] = (short) value;
	}

	private void applyOpaqueColor(Paint paint, int color) {
		// Forces the color's alpha byte to 0xFF and keeps the alpha the paint already has, which
		// is opaque unless applyAlpha set the slot's alpha.
		int a = paint.getAlpha();
		color |= 0xFF000000;
		paint.setColor(color);
		paint.setAlpha(a);
	}

	public SpriteRenderer(View m) {
		resources = m.getResources();
		int index = 0;
		// reset every slot's alpha and transform references
		while (index != 400) {
			clearSlot(index);
			index++;
		}
	}

	public void rotateAround(Canvas canvas, int pivotX, int pivotY, int angle) {
		canvas.translate(pivotX, pivotY);
		canvas.rotate(angle);
		canvas.translate(-pivotX, -pivotY);
	}

	// draws all queued entries in layer order, then empties the queue
	void flushQueue(Canvas canvas, Paint paint) {
		sortDrawQueue();
		for (int i = 0; i < queueSize; i++) {
			drawItem(canvas, paint, drawOrder[i]);
		}

		queueSize = 0;
		// Pool indices stored by setScale and in radiusX/radiusY for kind 8 are valid only until
		// this call, so they must be set again every frame.
		pool.removeAllElements();
	}

	/**
	 * The paint is reset so no setting carries over from the previous item.
	 */
	public void drawItem(Canvas canvas, Paint paint, int m) {
		paint.reset();

		int curX = posX[m] - ViewPort.offsetX;
		int curY = posY[m] - ViewPort.offsetY;
		boolean transformed = rotateRef[m] != -1 || scaleRef[m] != -1
				|| skewRef[m] != -1;
		// The canvas is saved only when a transform is set; alpha needs no save because it lives
		// in the paint.
		if (transformed) {
			canvas.save();
		}

		if (alpha[m] != -1) {
			applyAlpha(paint, alpha[m]);
			alpha[m] = -1;
		}

		// Applied in the order scale, rotate, skew, so each point is skewed first, then rotated,
		// then scaled.
		if (scaleRef[m] != -1) {
			short[] p = (short[]) pool.elementAt(scaleRef[m]);
			scaleAround(canvas, p[0] - ViewPort.offsetX, p[1]
					- ViewPort.offsetY, p[2], p[3]);
		}

		if (rotateRef[m] != -1) {
			short[] p = (short[]) pool.elementAt(rotateRef[m]);
			rotateAround(canvas, p[0] - ViewPort.offsetX, p[1]
					- ViewPort.offsetY, p[2]);
		}

		if (skewRef[m] != -1) {
			short[] p = (short[]) pool.elementAt(skewRef[m]);

			skewAround(canvas, p[0] - ViewPort.offsetX, p[1]
					- ViewPort.offsetY, p[2], p[3]);
		}
		// draw according to the entry kind
		switch (kind[m]) {
		case 0:
			short arcWidth = radiusX[m];
			short arcHeight = radiusY[m];
			short rectW = width[m];
			short rectH = height[m];
			int left = alignX(curX, rectW, align[m]);
			int top = alignY(curY, rectH, align[m]);

			rectF.set(left, top, rectW + left, rectH + top);
			applyOpaqueColor(paint, color[m]);
			paint.setStyle((style[m] == 'c') ? Style.FILL : Style.STROKE);
			canvas.drawRoundRect(rectF, arcWidth, arcHeight, paint);
			break;

		case 1:
			short width = SpriteRenderer.width[m];
			short height = SpriteRenderer.height[m];

			int x = alignX(curX, width, align[m]);

			int y = alignY(curY, height, align[m]);
			applyOpaqueColor(paint, color[m]);
			paint.setStyle((style[m] == 'c') ? Style.FILL : Style.STROKE);

			canvas.drawRect(x, y, x + width, y + height, paint);

			break;

		// radiusX and radiusY are the start and sweep angles in degrees; the arc is a wedge to the
		// centre.
		case 2:
			applyOpaqueColor(paint, color[m]);
			arcWidth = radiusX[m];
			arcHeight = radiusY[m];

			width = SpriteRenderer.width[m];
			height = SpriteRenderer.height[m];
			left = alignX(curX, width, align[m]);

			top = alignY(curY, height, align[m]);
			rectF.set(left, top, left + width, top + height);
			paint.setStyle((style[m] == 'c') ? Style.FILL : Style.STROKE);
			canvas.drawArc(rectF, arcWidth, arcHeight, true, paint);

			break;

		// The end point is stored in width and height as world coordinates.
		case 3:
			applyOpaqueColor(paint, color[m]);
			canvas.drawLine(curX, curY, SpriteRenderer.width[m]
					- ViewPort.offsetX, SpriteRenderer.height[m]
					- ViewPort.offsetY, paint);
			break;

		case 4:

			if (radiusX[m] != 0)
				paint.setTextSize(radiusX[m]);
			drawText(canvas, paint, text[m], curX, curY, align[m], color[m]);
			// Drops the string reference once it is drawn.
			text[m] = null;

			break;

		case 5:
			drawSprite(canvas, paint, color[m], curX, curY, radiusX[m],
					radiusY[m], SpriteRenderer.width[m],
					SpriteRenderer.height[m], align[m], style[m]);
			break;

		case 6:
			this.drawNumber(canvas, paint, color[m], radiusX[m], curX, curY,
					SpriteRenderer.width[m], SpriteRenderer.height[m],
					align[m]);

			break;

		case 7:
			drawFrame(canvas, paint, color[m], curX, curY,
					SpriteRenderer.width[m], SpriteRenderer.height[m],
					style[m] == 'c');
			break;

		// The tables are read from the pool, so they must be added in the same frame; width
		// selects the layout, whose header size drives the alignment.
		case 8:
			byte[][] compositeDefs = (byte[][]) pool.elementAt(radiusX[m]);
			short[][] compositeRects = (short[][]) pool.elementAt(radiusY[m]);
			short compositeIndex = SpriteRenderer.width[m];
			boolean mirror = (style[m] == 1);
			short size[] = readShortPair(compositeDefs[compositeIndex]);
			left = alignX(curX, size[0], align[m]);
			top = alignY(curY, size[1], align[m]);
			drawComposite(canvas, paint, color[m], compositeDefs,
					compositeRects, left, top, compositeIndex, mirror);

			break;

		case 9:
			int yoff = align[m] == 4 ? GameLoop.labelMargin / 2
					: 0;
			// Built from radiusX shifted up 16 bits and ORed with radiusY; drawText forces it
			// opaque.
			int outlineColor = (radiusX[m] << 16 | radiusY[m]);

			// Four copies offset one pixel in each direction form the outline; the main text goes
			// on top.
			drawText(canvas, paint, text[m], curX - 1, curY + yoff, align[m],
					outlineColor);
			drawText(canvas, paint, text[m], curX + 1, curY + yoff, align[m],
					outlineColor);
			drawText(canvas, paint, text[m], curX, curY + yoff - 1, align[m],
					outlineColor);
			drawText(canvas, paint, text[m], curX, curY + yoff + 1, align[m],
					outlineColor);

			drawText(canvas, paint, text[m], curX, curY + yoff, align[m], color[m]);
			text[m] = null;
			break;

		case 11:
			// Unlike the other shapes, this keeps the colour's alpha and ignores alignment.
			paint.setColor(color[m]);
			paint.setStyle(Style.FILL);
			rectF.set(curX, curY, SpriteRenderer.width[m] + curX,
					SpriteRenderer.height[m] + curY);
			canvas.drawRect(rectF, paint);
			break;

		case 99:
			canvas.clipRect(curX, curY, SpriteRenderer.width[m] + curX,
					SpriteRenderer.height[m] + curY, Op.REPLACE);
			break;

		}
		// Transforms are cleared after use, so a reused slot starts without them.
		if (transformed) {
			clearSlot(m);
			canvas.restore();
		}
	}

	/**
	 * pTrans 0 draws plainly, 1 mirrors horizontally, 2 flips vertically, 3 does both, and 4 to 7
	 * are quarter turns with optional flips. Nothing is drawn for a missing bitmap, an empty size
	 * or a negative source origin.
	 */
	public void drawSprite(Canvas canvas, Paint paint, int imageIndex, int x,
			int y, int regX, int regY, int width, int height, byte pAlign,
			int pTrans) {
		Bitmap bitmap = getBitmap(imageIndex);
		if (bitmap == null) {
			return;
		}

		if (!(width > 0 && height > 0 && regX >= 0 && regY >= 0)) {
			return;
		}

		// Clips the region to the bitmap: regX 90 with width 20 on a 100-wide bitmap leaves width
		// 10.
		if (regX + width > bitmap.getWidth()) {
			width = bitmap.getWidth() - regX;
		}
		if (regY + height > bitmap.getHeight()) {
			height = bitmap.getHeight() - regY;
		}

		// Transforms below 4 (flips) align with width by height; the rotations align with the two
		// swapped.
		int newX = alignX(x, pTrans < 4 ? width : height, pAlign);
		int newY = alignY(y, pTrans < 4 ? height : width, pAlign);

		srcRect.set(regX, regY, regX + width, regY + height);
		dstRect.set(newX, newY, newX + width, newY + height);

		if (pTrans == 0) {

			canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
		} else {
			// The transform is built on a copy of the canvas matrix: translate to the destination
			// corner, flip or rotate, then translate back.
			canvas.save();
			matrix = canvas.getMatrix();

			matrix.preTranslate(newX, newY);
			switch (pTrans) {
			case 3:
				matrix.preScale(-1, -1);
				matrix.preTranslate(-width, -height);
				break;

			// Mirrors within the same box: a point u pixels from the left edge lands at newX +
			// width - u.
			case 1:
				matrix.preScale(-1, 1);
				matrix.preTranslate(-width, 0);
				break;

			case 2:
				matrix.preScale(1, -1);
				matrix.preTranslate(0, -height);
				break;

			case 6:
				matrix.preRotate(270);
				matrix.preTranslate(-width, 0);
				break;

			case 5:
				matrix.preRotate(90);
				matrix.preScale(1, -1);
				break;

			case 7:
				matrix.preRotate(90);
				matrix.preScale(-1, 1);
				matrix.preTranslate(-width, -height);
				break;

			// Point (u, v) lands at (newX + height - v, newY + u), so the sprite fills a
			// height-wide, width-tall box at the same corner, matching the swapped alignment.
			case 4:
				matrix.preRotate(90);
				matrix.preTranslate(0, -height);
				break;
			}

			matrix.preTranslate(-newX, -newY);

			canvas.setMatrix(matrix);
			canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
			canvas.restore();
		}
	}

	/**
	 * Canvas text is placed by its baseline, so one text height is added to the aligned top edge.
	 */
	public void drawText(Canvas canvas, Paint paint, String text, int x, int y,
			byte pAlign, int color) {
		int twidth = (int) paint.measureText(text);
		int theight = (int) paint.getTextSize();
		int xx = alignX(x, twidth, pAlign);
		int yy = alignY(y, theight, pAlign);
		this.applyOpaqueColor(paint, color);
		canvas.drawText(text, xx, yy + theight, paint);
	}

	public void applyAlpha(Paint paint, int percent) {

		// Integer division maps 50 to 127.
		int fixedPercent = percent * 255 / 100;

		paint.setAlpha(fixedPercent);
	}

	public void skewAround(Canvas canvas, int pivotX, int pivotY, int xAngle,
			int yAngle) {
		canvas.translate(pivotX, pivotY);
		// The angles are in hundredths, so 50 gives a shear factor of 0.5.
		canvas.skew(xAngle / 100f, yAngle / 100f);
		canvas.translate(-pivotX, -pivotY);
	}

	public void scaleAround(Canvas canvas, int pivotX, int pivotY,
			int pScaleX, int pScaleY) {

		canvas.translate(pivotX, pivotY);
		// 200 doubles the size while the pivot stays fixed.
		canvas.scale((float) pScaleX / 100, (float) pScaleY / 100);
		canvas.translate(-pivotX, -pivotY);
	}

}
