/*
 * Monster is an Actor whose render picks a body and effect sequence from its type and, for type 2,
 * from kind, then draws its HUD through draw and ends with postRender. update runs once per tick:
 * it clamps hp, applies a short horizontal shove from moveDir and advances frame on even
 * GameLoop.tickCount, ending one-shot types through setAction. A separate countdown, started by
 * setEffectAnchor and drawn by updateAttack, picks a random column of the five stat tables and
 * puts the monster into action 2 when it runs out. Each of the six attack sequences damages
 * GameScene.hero on a fixed frame.
 */
package com.draratra.daomu;

public class Monster extends Actor {
    /**
     * The five tables form a Latin square: each holds -100, 0, 50, 100 and 200 once, and for any
     * index the five stats also get those five values once each. At index 2, stat 0 reads
     * valuesD[2] = 200 and stat 4 reads valuesB[2] = -100.
     */
    public static final short[] valuesA = {
            0, 50, 100, 200, -100
    };
    public static final short[] valuesB = {
            200, 0, -100, 100, 50
    };
    public static final short[] valuesC = {
            -100, 100, 0, 50, 200
    };
    public static final short[] valuesD = {
            50, -100, 200, 0, 100
    };
    public static final short[] valuesE = {
            100, 200, 50, -100, 0
    };
    /**
     * Static, so the boss slide state is shared by every Monster; drawBossAttack resets both on
     * frame 0.
     */
    static int spawnDelay = 10;
    static int spawnOffset = 0;
    /**
     * Picks a column of the stat tables and, as 89 + index, the countdown icon; it must stay
     * within 0 to 4 once set.
     */
    int index;
    /**
     * Chooses the sequence render plays while type is 2; values 0 to 5 are handled.
     */
    int kind;
    /**
     * x, y and timer belong to the countdown HUD, not to the body position posX and posY.
     */
    int x;
    int y;
    int timer;

    @Override
    public void draw() {
        // Each layer is drawn only if the one before it exists: icon, then bar frame, then fill.
        if (this.iconId != -1) {
            SpriteRenderer.queueBitmap(this.iconId, ViewPort.offsetX + this.iconOffsetX, ViewPort.offsetY + this.iconOffsetY, (byte) 0, (byte) 0, 500);
            if (this.barId != -1) {
                SpriteRenderer.queueBitmap(this.barId, ViewPort.offsetX + this.barOffsetX, ViewPort.offsetY + this.barOffsetY, (byte) 0, (byte) 0, 500);
                if (this.fillId != -1) {
                    // Fill width is hp * 164 / maxHp, and both screen x and source x shift right
                    // by the rest, so the bar empties from the left. With hp 50 and maxHp 200 the
                    // width is 41 and the shift 123. maxHp must be nonzero, since it divides.
                    SpriteRenderer.queueClippedBitmap(this.fillId, ViewPort.offsetX + this.fillOffsetX + (164 - ((this.hp * 164) / this.maxHp)), ViewPort.offsetY + this.fillOffsetY, 164 - ((this.hp * 164) / this.maxHp), 0, (this.hp * 164) / this.maxHp, 7, (byte) 0, (byte) 0, 500);
                }
            }
        }
    }

    public Monster(int posX, int posY, int[] spriteIds, int[] frameCounts, int[] frameWidths, int[] frameHeights, int hp, int damage, int moveDir, int type, int kind) {
        super(posX, posY, spriteIds, frameCounts, frameWidths, frameHeights, hp, damage, moveDir, type);
        this.kind = kind;
        // An index of -1 means no countdown yet. updateAttack draws nothing, and getStat would index
        // out of range until setEffectAnchor runs.
        this.index = -1;
    }

    /**
     * Returns one table's entry at index scaled by percent with integer division toward zero; stat
     * 0 reads valuesD, 1 valuesA, 2 valuesC, 3 valuesE, 4 valuesB, and any other stat gives 0.
     * With index 3, getStat(1, 75) is 200 * 75 / 100 = 150 and getStat(2, 33) is 50 * 33 / 100 =
     * 16.
     */
    public int getStat(int stat, int percent) {
        if (stat == 0) {
            return ((valuesD[this.index] * percent) / 100);
        }
        if (stat == 1) {
            return ((valuesA[this.index] * percent) / 100);
        }
        if (stat == 2) {
            return ((valuesC[this.index] * percent) / 100);
        }
        if (stat == 3) {
            return ((valuesE[this.index] * percent) / 100);
        }
        if (stat == 4) {
            return ((valuesB[this.index] * percent) / 100);
        }
        return 0;
    }

    /**
     * Starts the countdown by storing the HUD anchor, a new table column and the start value;
     * updateAttack later refills timer to 100, not to this value.
     */
    public void setEffectAnchor(int x, int y, int timer) {
        this.x = x;
        this.y = y;
        this.index = RandomUtil.randomInt(5);
        this.timer = timer;
    }

    public void updateAttack() {
        if (this.index != -1) {
            SpriteRenderer.queueBitmap(89 + this.index, this.x, this.y, (byte) 0, (byte) 0, 200);
            SpriteRenderer.queueBitmap(94, this.x + 32, this.y + 6, (byte) 0, (byte) 0, 200);
            // Fill width is timer * 91 / 100 and the marker sits timer * 89 / 100 past x + 42;
            // timer 50 gives a 45-wide fill and a marker 44 to the right.
            SpriteRenderer.queueClippedBitmap(95, this.x + 32 + 10, this.y + 6 + 10, 0, 0, (this.timer * 91) / 100, 6, (byte) 0, (byte) 0, 200);
            SpriteRenderer.queueBitmap(96, this.x + 32 + 10 + ((this.timer * 89) / 100), this.y + 6 + 10, (byte) 4, (byte) 0, 200);
            // timer drops by one on even ticks only, so a refill of 100 lasts about 200 updates.
            if (GameLoop.tickCount % 2 == 0) {
                this.timer--;
            }
            // On expiry the counter restarts at 100 with a new random column, and the monster is
            // put into action 2.
            if (this.timer <= 0) {
                this.timer = 100;
                this.index = RandomUtil.randomInt(5);
                setAction(2);
            }
        }
    }

    /**
     * Effects step 25 pixels left per frame, first from posX - 50 over frames 0 to 4, then from
     * the hero's posX + 70 over frames 5 to 9; the sound plays on frame 2 and the hero is hit on
     * frame 6.
     */
    private void drawSpiritAttack() {
        // frameColumns maps each frame to a 1-based sheet column; column c is cut at (c - 1) *
        // frame width. effectIds has only 10 entries and every frame reads it, so this animation
        // must stay within frames 0..9.
        int[] frameColumns = {1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4};
        int[] effectIds = {166, 177, 178, 179, 180, 180, 179, 178, 177, 166};
        SpriteRenderer.queueBitmap(9, this.posX, this.posY, (byte) 5, (byte) 0, 200);
        SpriteRenderer.queueClippedBitmap(this.spriteIds[this.type], this.posX, this.posY, (frameColumns[this.frame] - 1) * this.frameWidths[this.type], 0, this.frameWidths[this.type], this.frameHeights[this.type], (byte) 5, (byte) 0, 200);
        if (this.frame == 2) {
            Audio.playSound(Audio.soundAttack, 0);
        }
        if (this.frame < 5) {
            // Frame 3 places the effect at posX - 50 - 60 - 15 = posX - 125.
            EffectList.addEffect(2, effectIds[this.frame], (this.posX - 50) - (this.frame * 20) - (this.frame * 5), this.posY - 120, 4, 0, 0, 5);
        }
        if (this.frame >= 5) {
            // Frame 7 places it at hero.posX + 70 - 40 - 10 = hero.posX + 20.
            EffectList.addEffect(2, effectIds[this.frame], ((GameScene.hero.posX + 70) - ((this.frame - 5) * 20)) - ((this.frame - 5) * 5), this.posY - 120, 4, 0, 0, 5);
        }
        // Hit sequence used by every attack. On one frame the hero plays its hurt action and loses
        // this monster's damage in hp. From that frame on, four hit effects appear at (-40,-40),
        // (-40,+40), (+40,-40) and (+40,+40) around the hero, raised by half this monster's frame
        // height.
        if (this.frame == 6) {
            GameScene.hero.playHurt();
            GameScene.hero.addHp(-this.damage);
        }
        if (this.frame == 6) {
            EffectList.addTimedEffect(3, 128, GameScene.hero.posX - 40, (GameScene.hero.posY - (this.frameHeights[this.type] / 2)) - 40, 4, 0, 0, 7, 7, 7, 90, 90);
        }
        if (this.frame == 7) {
            EffectList.addTimedEffect(3, 128, GameScene.hero.posX - 40, (GameScene.hero.posY - (this.frameHeights[this.type] / 2)) + 40, 4, 0, 0, 7, 7, 7, 90, 90);
        }
        if (this.frame == 8) {
            EffectList.addTimedEffect(3, 128, GameScene.hero.posX + 40, (GameScene.hero.posY - (this.frameHeights[this.type] / 2)) - 40, 4, 0, 0, 7, 7, 7, 90, 90);
        }
        if (this.frame == 9) {
            EffectList.addTimedEffect(3, 128, GameScene.hero.posX + 40, (GameScene.hero.posY - (this.frameHeights[this.type] / 2)) + 40, 4, 0, 0, 7, 7, 7, 90, 90);
        }
    }

    /**
     * Runs over 24 frames of a four-column sheet: effect 175 on frames 0, 2 and 4, then effect 176
     * alternating between rows posY - 150 on frames 10, 12 and 14 and posY - 90 on 11, 13 and 15,
     * the cast sound on 12, and the hit on frame 16 with hit effects through frame 19.
     */
    private void drawArcherAttack() {
        int[] frameColumns = {1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4};
        SpriteRenderer.queueBitmap(9, this.posX, this.posY, (byte) 5, (byte) 0, 200);
        SpriteRenderer.queueClippedBitmap(this.spriteIds[this.type], this.posX, this.posY, (frameColumns[this.frame] - 1) * this.frameWidths[this.type], 0, this.frameWidths[this.type], this.frameHeights[this.type], (byte) 5, (byte) 0, 200);
        if (this.frame == 12) {
            Audio.playSound(Audio.soundCast, 0);
        }
        if (this.frame == 0 || this.frame == 2 || this.frame == 4) {
            EffectList.addTimedEffect(3, 175, this.posX - 45, this.posY - 120, 4, 0, 0, 4, 4, 4, 120, 120);
        }
        if (this.frame == 10 || this.frame == 12 || this.frame == 14) {
            EffectList.addEffect(2, 176, this.posX + 80, this.posY - 150, 4, -80, 0, 12);
        }
        if (this.frame == 11 || this.frame == 13 || this.frame == 15) {
            EffectList.addEffect(2, 176, this.posX + 80, this.posY - 90, 4, -80, 0, 12);
        }
        if (this.frame == 16) {
            GameScene.hero.playHurt();
            GameScene.hero.addHp(-this.damage);
        }
        if (this.frame == 16) {
            EffectList.addTimedEffect(3, 128, GameScene.hero.posX - 40, (GameScene.hero.posY - (this.frameHeights[this.type] / 2)) - 40, 4, 0, 0, 7, 7, 7, 90, 90);
        }
        if (this.frame == 17) {
            EffectList.addTimedEffect(3, 128, GameScene.hero.posX - 40, (GameScene.hero.posY - (this.frameHeights[this.type] / 2)) + 40, 4, 0, 0, 7, 7, 7, 90, 90);
        }
        if (this.frame == 18) {
            EffectList.addTimedEffect(3, 128, GameScene.hero.posX + 40, (GameScene.hero.posY - (this.frameHeights[this.type] / 2)) - 40, 4, 0, 0, 7, 7, 7, 90, 90);
        }
        if (this.frame == 19) {
            EffectList.addTimedEffect(3, 128, GameScene.hero.posX + 40, (GameScene.hero.posY - (this.frameHeights[this.type] / 2)) + 40, 4, 0, 0, 7, 7, 7, 90, 90);
        }
    }

    /**
     * Body and image 9 are drawn at posX - 25 and posX + 20, and from frame 8 a 200 by 200 cell of
     * image 206 slides left faster on each call. frameColumns allows frames 0 to 17; the hit lands
     * on frame 14.
     */
    private void drawBossAttack() {
        int[] frameColumns = {1, 1, 1, 2, 2, 2, 2, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4};
        // Read at frame - 7, so frames 8 to 17 use entries 1 to 10: cells 1, 2 and 3, then cell 4
        // from frame 11 on. Entries 0 and 11 to 15 are not reached in that range.
        int[] offsets = new int[16];
        offsets[1] = 1;
        offsets[2] = 2;
        offsets[3] = 3;
        offsets[4] = 4;
        offsets[5] = 4;
        offsets[6] = 4;
        offsets[7] = 4;
        offsets[8] = 4;
        offsets[9] = 4;
        offsets[10] = 4;
        offsets[11] = 4;
        offsets[12] = 4;
        offsets[13] = 4;
        offsets[14] = 4;
        offsets[15] = 4;
        SpriteRenderer.queueBitmap(9, this.posX + 20, this.posY, (byte) 5, (byte) 0, 200);
        SpriteRenderer.queueClippedBitmap(this.spriteIds[this.type], this.posX - 25, this.posY, (frameColumns[this.frame] - 1) * this.frameWidths[this.type], 0, this.frameWidths[this.type], this.frameHeights[this.type], (byte) 5, (byte) 0, 200);
        if (this.frame == 0) {
            spawnOffset = 0;
            spawnDelay = 10;
        }
        if (this.frame == 9) {
            Audio.playSound(Audio.soundRoar, 0);
        }
        if (this.frame >= 8) {
            SpriteRenderer.queueClippedBitmap(206, (this.posX - 120) + spawnOffset, this.posY - 35, 200 * offsets[this.frame - 7], 0, 200, 200, (byte) 5, (byte) 0, 200);
            // After the frame 0 reset the strip is drawn at offsets 0, -10 and -30 on the first
            // three calls, leaving spawnOffset at -60 and spawnDelay at 40.
            spawnOffset -= spawnDelay;
            spawnDelay += 10;
        }
        if (this.frame == 14) {
            GameScene.hero.playHurt();
            GameScene.hero.addHp(-this.damage);
        }
        if (this.frame == 14) {
            EffectList.addTimedEffect(3, 128, GameScene.hero.posX - 40, (GameScene.hero.posY - (this.frameHeights[this.type] / 2)) - 40, 4, 0, 0, 7, 7, 7, 90, 90);
        }
        if (this.frame == 15) {
            EffectList.addTimedEffect(3, 128, GameScene.hero.posX - 40, (GameScene.hero.posY - (this.frameHeights[this.type] / 2)) + 40, 4, 0, 0, 7, 7, 7, 90, 90);
        }
        if (this.frame == 16) {
            EffectList.addTimedEffect(3, 128, GameScene.hero.posX + 40, (GameScene.hero.posY - (this.frameHeights[this.type] / 2)) - 40, 4, 0, 0, 7, 7, 7, 90, 90);
        }
        if (this.frame == 17) {
            EffectList.addTimedEffect(3, 128, GameScene.hero.posX + 40, (GameScene.hero.posY - (this.frameHeights[this.type] / 2)) + 40, 4, 0, 0, 7, 7, 7, 90, 90);
        }
    }

    /**
     * Body is drawn 20 left and 45 down; frame 6 launches effect 171, frame 7 plays the hit sound,
     * and frame 9 hurts the hero with hit effects through frame 12, the last frame frameColumns
     * covers.
     */
    private void drawTrapAttack() {
        int[] frameColumns = {1, 1, 1, 1, 1, 1, 2, 3, 4, 4, 4, 4, 4};
        SpriteRenderer.queueBitmap(9, this.posX, this.posY, (byte) 5, (byte) 0, 200);
        SpriteRenderer.queueClippedBitmap(this.spriteIds[this.type], this.posX - 20, this.posY + 45, (frameColumns[this.frame] - 1) * this.frameWidths[this.type], 0, this.frameWidths[this.type], this.frameHeights[this.type], (byte) 5, (byte) 0, 200);
        if (this.frame == 7) {
            Audio.playSound(Audio.soundHit, 0);
        }
        if (this.frame == 6) {
            EffectList.addEffect(2, 171, this.posX - 130, this.posY + 40, 5, -90, 0, 9);
        }
        if (this.frame == 9) {
            GameScene.hero.playHurt();
            GameScene.hero.addHp(-this.damage);
        }
        if (this.frame == 9) {
            EffectList.addTimedEffect(3, 128, GameScene.hero.posX - 40, (GameScene.hero.posY - (this.frameHeights[this.type] / 2)) - 40, 4, 0, 0, 7, 7, 7, 90, 90);
        }
        if (this.frame == 10) {
            EffectList.addTimedEffect(3, 128, GameScene.hero.posX - 40, (GameScene.hero.posY - (this.frameHeights[this.type] / 2)) + 40, 4, 0, 0, 7, 7, 7, 90, 90);
        }
        if (this.frame == 11) {
            EffectList.addTimedEffect(3, 128, GameScene.hero.posX + 40, (GameScene.hero.posY - (this.frameHeights[this.type] / 2)) - 40, 4, 0, 0, 7, 7, 7, 90, 90);
        }
        if (this.frame == 12) {
            EffectList.addTimedEffect(3, 128, GameScene.hero.posX + 40, (GameScene.hero.posY - (this.frameHeights[this.type] / 2)) + 40, 4, 0, 0, 7, 7, 7, 90, 90);
        }
    }

    /**
     * Uses body image 105 rather than spriteIds[type], yet cuts it by this type's frame width, and
     * adds a per-frame overlay 60 left and 150 up. The sound plays on frame 10 and the hero is hit
     * on frame 15.
     */
    private void drawBoulderAttack() {
        // frameColumns and overlayIds are both indexed by frame and must keep the same length (21).
        int[] frameColumns = {1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 2, 2, 2, 2};
        // Frames 10 to 16 alternate overlays 116 and 117 before moving on to 118.
        int[] overlayIds = {106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 116, 117, 116, 117, 116, 118, 119, 120, 121};
        SpriteRenderer.queueBitmap(9, this.posX, this.posY, (byte) 5, (byte) 0, 200);
        SpriteRenderer.queueClippedBitmap(105, this.posX, this.posY, (frameColumns[this.frame] - 1) * this.frameWidths[this.type], 0, this.frameWidths[this.type], this.frameHeights[this.type], (byte) 5, (byte) 0, 200);
        SpriteRenderer.queueBitmap(overlayIds[this.frame], this.posX - 60, this.posY - 150, (byte) 7, (byte) 0, 200);
        if (this.frame == 10) {
            Audio.playSound(Audio.soundDeath, 0);
        }
        if (this.frame == 15) {
            GameScene.hero.playHurt();
            GameScene.hero.addHp(-this.damage);
        }
        if (this.frame == 15) {
            EffectList.addTimedEffect(3, 128, GameScene.hero.posX - 40, (GameScene.hero.posY - (this.frameHeights[this.type] / 2)) - 40, 4, 0, 0, 7, 7, 7, 90, 90);
        }
        if (this.frame == 16) {
            EffectList.addTimedEffect(3, 128, GameScene.hero.posX - 40, (GameScene.hero.posY - (this.frameHeights[this.type] / 2)) + 40, 4, 0, 0, 7, 7, 7, 90, 90);
        }
        if (this.frame == 17) {
            EffectList.addTimedEffect(3, 128, GameScene.hero.posX + 40, (GameScene.hero.posY - (this.frameHeights[this.type] / 2)) - 40, 4, 0, 0, 7, 7, 7, 90, 90);
        }
        if (this.frame == 18) {
            EffectList.addTimedEffect(3, 128, GameScene.hero.posX + 40, (GameScene.hero.posY - (this.frameHeights[this.type] / 2)) + 40, 4, 0, 0, 7, 7, 7, 90, 90);
        }
    }

    /**
     * Runs 30 frames: a cluster of effect 185 on frames 9, 10 and 12, effect 184 on every frame
     * after 12, effect 186 once on frame 15 and a fixed cell of image 186 from frame 19, effect
     * 207 on the hero at frame 22, and the hit on frame 26.
     */
    private void drawDragonAttack() {
        int[] frameColumns = {1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
        SpriteRenderer.queueBitmap(9, this.posX, this.posY, (byte) 5, (byte) 0, 200);
        SpriteRenderer.queueClippedBitmap(this.spriteIds[this.type], this.posX, this.posY, (frameColumns[this.frame] - 1) * this.frameWidths[this.type], 0, this.frameWidths[this.type], this.frameHeights[this.type], (byte) 5, (byte) 0, 200);
        if (this.frame == 7) {
            Audio.playSound(Audio.soundBlast, 0);
        }
        if (this.frame == 9 || this.frame == 10 || this.frame == 12) {
            // The five copies form an X around (posX - 20, posY - 350): the centre and one point
            // 30 out along each diagonal.
            EffectList.addTimedEffect(3, 185, this.posX - 20, this.posY - 350, 4, 0, 0, 3, 3, 3, 72, 72);
            EffectList.addTimedEffect(3, 185, (this.posX - 20) - 30, (this.posY - 350) + 30, 4, 0, 0, 3, 3, 3, 72, 72);
            EffectList.addTimedEffect(3, 185, (this.posX - 20) + 30, (this.posY - 350) + 30, 4, 0, 0, 3, 3, 3, 72, 72);
            EffectList.addTimedEffect(3, 185, (this.posX - 20) - 30, (this.posY - 350) - 30, 4, 0, 0, 3, 3, 3, 72, 72);
            EffectList.addTimedEffect(3, 185, (this.posX - 20) + 30, (this.posY - 350) - 30, 4, 0, 0, 3, 3, 3, 72, 72);
        }
        if (this.frame > 12) {
            EffectList.addTimedEffect(3, 184, this.posX - 20, this.posY - 350, 4, 0, 0, 3, 3, 3, 161, 161);
        }
        if (this.frame == 15) {
            EffectList.addTimedEffect(3, 186, this.posX - 20, this.posY - 352, 4, 0, 0, 7, 7, 7, 104, 69);
        }
        if (this.frame >= 19) {
            // Source x 624 is 6 * 104, the seventh 104-pixel cell of image 186, drawn every frame
            // from 19 on.
            SpriteRenderer.queueClippedBitmap(186, this.posX - 20, this.posY - 352, 624, 0, 104, 69, (byte) 4, (byte) 0, 200);
        }
        if (this.frame == 22) {
            EffectList.addTimedEffect(3, 207, GameScene.hero.posX, GameScene.hero.posY, 5, 0, 0, 7, 7, 7, 200, 200);
        }
        if (this.frame == 26) {
            GameScene.hero.playHurt();
            GameScene.hero.addHp(-this.damage);
        }
        if (this.frame == 26) {
            EffectList.addTimedEffect(3, 128, GameScene.hero.posX - 40, (GameScene.hero.posY - (this.frameHeights[this.type] / 2)) - 40, 4, 0, 0, 7, 7, 7, 90, 90);
        }
        if (this.frame == 27) {
            EffectList.addTimedEffect(3, 128, GameScene.hero.posX - 40, (GameScene.hero.posY - (this.frameHeights[this.type] / 2)) + 40, 4, 0, 0, 7, 7, 7, 90, 90);
        }
        if (this.frame == 28) {
            EffectList.addTimedEffect(3, 128, GameScene.hero.posX + 40, (GameScene.hero.posY - (this.frameHeights[this.type] / 2)) - 40, 4, 0, 0, 7, 7, 7, 90, 90);
        }
        if (this.frame == 29) {
            EffectList.addTimedEffect(3, 128, GameScene.hero.posX + 40, (GameScene.hero.posY - (this.frameHeights[this.type] / 2)) + 40, 4, 0, 0, 7, 7, 7, 90, 90);
        }
    }

    /**
     * Draws the body for the current type, then the HUD through draw and postRender; every branch
     * reaches those two calls.
     */
    public void render() {
        switch (this.type) {
            case 2:
                // kind values outside 0 to 5 draw no body. Each table caps the frames, since
                // update ends the sequence once frame reaches frameCounts[2]: that count must not
                // exceed 10, 24, 18, 13, 21 or 30 for kinds 0 to 5.
                if (this.kind == 0) {
                    drawSpiritAttack();
                    break;
                }
                if (this.kind == 1) {
                    drawArcherAttack();
                    break;
                }
                if (this.kind == 2) {
                    drawBossAttack();
                    break;
                }
                if (this.kind == 3) {
                    drawTrapAttack();
                    break;
                } else if (this.kind == 4) {
                    drawBoulderAttack();
                    break;
                } else {
                    if (this.kind == 5) {
                        drawDragonAttack();
                        break;
                    }
                    break;
                }
            case 5:
                // Type 5 cuts frames by 0-based column (frame * width), unlike the attack tables.
                // On frames 0, 2, 4 and 6 it adds effect 129 at the top-left, bottom-left,
                // bottom-right and top-right, 60 out from a point half a frame above posY.
                SpriteRenderer.queueBitmap(9, this.posX, this.posY, (byte) 5, (byte) 0, 200);
                SpriteRenderer.queueClippedBitmap(this.spriteIds[this.type], this.posX, this.posY, this.frame * this.frameWidths[this.type], 0, this.frameWidths[this.type], this.frameHeights[this.type], (byte) 5, (byte) 0, 200);
                if (this.frame == 0) {
                    Audio.playSound(Audio.soundCall, 0);
                    EffectList.addTimedEffect(3, 129, this.posX - 60, (this.posY - (this.frameHeights[this.type] / 2)) - 60, 4, 0, 0, 6, 2, 2, 398, 400);
                }
                if (this.frame == 2) {
                    EffectList.addTimedEffect(3, 129, this.posX - 60, (this.posY - (this.frameHeights[this.type] / 2)) + 60, 4, 0, 0, 6, 2, 2, 398, 400);
                }
                if (this.frame == 4) {
                    EffectList.addTimedEffect(3, 129, this.posX + 60, (this.posY - (this.frameHeights[this.type] / 2)) + 60, 4, 0, 0, 6, 2, 2, 398, 400);
                }
                if (this.frame == 6) {
                    EffectList.addTimedEffect(3, 129, this.posX + 60, (this.posY - (this.frameHeights[this.type] / 2)) - 60, 4, 0, 0, 6, 2, 2, 398, 400);
                    break;
                }
                break;
            case 6:
                // Type 6 draws no body, and update leaves its frame alone.
                break;
            default:
                // Other types cycle through their sheet one column per frame.
                SpriteRenderer.queueBitmap(9, this.posX, this.posY, (byte) 5, (byte) 0, 200);
                SpriteRenderer.queueClippedBitmap(this.spriteIds[this.type], this.posX, this.posY, this.frame * this.frameWidths[this.type], 0, this.frameWidths[this.type], this.frameHeights[this.type], (byte) 5, (byte) 0, 200);
                break;
        }
        draw();
        postRender();
    }

    public void update() {
        // Only the upper bound is clamped; hp at or below 0 sets action 5 for type 0 only.
        if (this.hp >= this.maxHp) {
            this.hp = this.maxHp;
        }
        if (this.hp <= 0 && this.type == 0) {
            setAction(5);
        }
        // moveDir 2 moves 12 right and 1 moves 12 left, then it counts down to 0. Starting at 2
        // gives +12 then -12, a shove that ends where it began, and starting at 3 waits one tick
        // first. Values below 0 are reset to 0.
        if (this.moveDir == 2) {
            this.posX += 12;
        }
        if (this.moveDir == 1) {
            this.posX -= 12;
        }
        this.moveDir--;
        if (this.moveDir <= 0) {
            this.moveDir = 0;
        }
        // Frames advance only on even GameLoop.tickCount, half the update rate. Types 2 and 3 play
        // once and then set action 0.
        switch (this.type) {
            case 2:
            case 3:
                if (GameLoop.tickCount % 2 == 0) {
                    this.frame++;
                }
                if (this.frame >= this.frameCounts[this.type]) {
                    setAction(0);
                    return;
                }
                return;
            case 5:
                if (GameLoop.tickCount % 2 == 0) {
                    this.frame++;
                }
                // Type 5 ends at frame 8 whatever frameCounts holds, then moves to action 6.
                if (this.frame >= 8) {
                    setAction(6);
                    return;
                }
                return;
            case 6:
                return;
            default:
                if (GameLoop.tickCount % 2 == 0) {
                    this.frame++;
                }
                // Looping types wrap to frame 0 when frame reaches frameCounts[type].
                if (this.frame >= this.frameCounts[this.type]) {
                    this.frame = 0;
                    return;
                }
                return;
        }
    }
}
