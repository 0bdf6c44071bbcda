/*
 * Each test calls static entry points of SpriteRenderer, GameScene, RandomUtil and GameEngine
 * directly and reads their static arrays back, so it depends on RuleTest's setup having emptied
 * the draw queue.
 */
package com.draratra.daomu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/** The draw queue's order, the dialog text's markers, random bounds, and what stages release. */
public class RenderRulesTest extends RuleTest {

	@Test
	public void theQueueSortsByLayerKeepingQueueOrderWithinALayer() {
		// Each rect is queued with its queue index as its colour, so reading colours through
		// drawOrder shows where each entry went: layer 0 holds index 3, layer 1 holds 1 then 4,
		// and layer 2 holds 0 then 2.
		int[] layers = { 2, 1, 2, 0, 1 };
		for (int i = 0; i < layers.length; i++) {
			SpriteRenderer.queueRect(10, 10, 5, 5, true, (byte) 0, i, layers[i]);
		}
		SpriteRenderer.sortDrawQueue();
		int[] colours = new int[layers.length];
		for (int i = 0; i < layers.length; i++) {
			colours[i] = SpriteRenderer.color[SpriteRenderer.drawOrder[i]];
		}
		assertArrayEquals(new int[] { 3, 1, 4, 0, 2 }, colours);
	}

	@Test
	public void dialogTextMarkersSetColourAndScaleAndDrawNoGlyph() {
		// '#R' switches the colour from the default 'A' to 'R' for the glyphs after it, and '*25'
		// sets the scale to 25; neither marker adds an entry, and each remaining character becomes
		// its own line.
		GameScene.parseText("a#Rbc*25d");

		assertArrayEquals(new String[] { "a", "b", "c", "d" }, GameScene.textLines);
		assertArrayEquals(new char[] { 'A', 'R', 'R', 'R' }, GameScene.textColors);
		assertEquals(25, GameScene.textScale);
		assertEquals(0xFFFF0000, GameScene.colorForCode('R'));
		// A code with no colour of its own gives a fallback colour and does not fail.
		assertEquals(0xFF491F3B, GameScene.colorForCode('x'));
	}

	@Test
	public void randomRangesIncludeBothBoundsInEitherOrderAndRectanglesExcludeTheirEdges() {
		// The fixed seed makes the 200 draws repeatable, so seeing both 2 and 5 is deterministic;
		// the bounds are passed high first to test the reversed order.
		RandomUtil.random = new Random(3);
		boolean low = false, high = false;
		for (int i = 0; i < 200; i++) {
			int v = RandomUtil.randomRange(5, 2);
			assertTrue(v >= 2 && v <= 5);
			low |= v == 2;
			high |= v == 5;
		}
		assertTrue(low && high);
		assertEquals(3, RandomUtil.randomRange(3, 3));

		// The rectangle starts at (10,10) and is 20 by 20, so only x and y from 11 to 29 count as
		// inside; 10 and 30 on the edges are outside.
		assertFalse(RandomUtil.isPointInRect(10, 15, 10, 10, 20, 20));
		assertTrue(RandomUtil.isPointInRect(11, 15, 10, 10, 20, 20));
		assertTrue(RandomUtil.isPointInRect(29, 29, 10, 10, 20, 20));
		assertFalse(RandomUtil.isPointInRect(30, 15, 10, 10, 20, 20));
	}

	@Test
	public void leavingAStageKeepsEveryBitmapLoadedOnceAtStart() {
		// After loadAll, each stage's group is loaded and then unloaded in turn, and every id in
		// resourceIds must still have a bitmap after each unload.
		GameEngine.instance.loadAll();
		for (int stage = 0; stage < GameEngine.resourceGroups.length; stage++) {
			GameEngine.instance.loadResourceGroup(stage);
			GameEngine.instance.unloadResourceGroup(stage);
			for (int id : GameEngine.resourceIds) {
				assertNotNull("bitmap " + id + " after stage " + stage, SpriteRenderer.getBitmap(id));
			}
		}
	}
}
