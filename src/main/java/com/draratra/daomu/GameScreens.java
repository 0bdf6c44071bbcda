/*
 * Per-frame drawing and key handling for the screens around play: the splash sequence, sound
 * prompt, main and options menus, level map, stage info, sliding banners, text screens and two
 * screen transitions. Draw methods queue commands through SpriteRenderer, mostly relative to
 * ViewPort, and do not paint directly. Many of them advance static counters (stepCount, tickCount,
 * scrollX, transitionStep, animFrame) on every call, so their timing is counted in calls, and
 * screen changes go through GameLoop.setState with numeric state codes. tickCount is shared by
 * several screens and is reset only by drawSlideToGame and drawSlideToMenu.
 */
package com.draratra.daomu;

public class GameScreens {
	/**
	 * Step counter for runWipeTransition; it goes back to 0 on the call that reports completion.
	 */
	static byte transitionStep;
	/**
	 * Call counter shared by the slide, countdown, congratulations, exit and tile-transition
	 * screens; its starting value depends on whichever screen last changed it.
	 */
	static int tickCount;
	/**
	 * Frame counter within the two splash states of updateSplash.
	 */
	static int stepCount;
	/**
	 * Main-menu cursor, kept in 0..menuItemIds.length-1 by handleMenuKey; drawStageInfo also uses
	 * it to pick a hint text and hit region row menuIndex + 18.
	 */
	static int menuIndex;
	/**
	 * Index into entries, advanced with wrap-around by showTrialEnd and handleSelectKey.
	 */
	static int selectedIndex;
	/**
	 * Calls since the last selection change in showTrialEnd; it resets at 51, so it stays well
	 * inside the byte range.
	 */
	static byte idleTimer;
	/**
	 * Progress bar counter; with progressMax 20, animFrame 10 gives a clipped width of 10 * 311 /
	 * 20 = 155 px.
	 */
	static int animFrame;
	static int startOffset;
	/**
	 * X of the sliding banner: it starts off screen at -300, moves 60 px per call and stops at 26.
	 */
	static short scrollX;
	static int goldCount;
	static int gemCount;
	static int progressMax;
	/**
	 * Width in pixels of each wipe strip in runWipeTransition; doubled, it gives the square size
	 * in drawTileTransition.
	 */
	static byte cellSize;
    /**
     * Sprite for each main-menu entry; the array length sets where the menu cursor wraps.
     */
    static int[] menuItemIds = new int[]{58, 60, 61, 62};
    /**
     * One entry per level on the map; drawLevelMap draws 0 and non-zero differently, and only the
     * value 1 gets tile marks.
     */
    static byte[] levelStatus = new byte[30];
    /**
     * Per level {x, y, w, h}; only x and y are read here, and every fifth entry is the larger
     * 82-pixel cell.
     */
    static int[][] levelPositions;
    /**
     * Start point of each level's row of tile marks; drawLevelMap steps 19 px right per mark.
     */
    static int[][] tilePositions;
    /**
     * Icons for every fifth level, indexed by (i + 1) / 5 - 1, so level index 4 uses entry 0 and
     * index 29 uses entry 5.
     */
    static int[] levelIconsIdle;
    static int[] levelIconsDone;
    /**
     * How many tile marks drawLevelMap places under each level whose status is 1.
     */
    static byte[] tileCounts;
    static String[] entries;
    static String[] hintTexts;
    static String[] copyrightLines;
    static String[] mapHelpLines;
    static String[] pauseHelpLines;
    static String[] pauseSoundLines;
    static String[] pauseMenuLines;
    static String[] bossHelpLines;
    
    static {
        // Status 1 for the first level makes it draw with its number and tile marks from the
        // start.
        levelStatus[0] = 1;
        levelPositions = new int[][] {{50, 91, 53, 54}, {118, 91, 52, 54}, {185, 91, 53, 54}, {252, 91, 52, 54}, {319, 89, 82, 82}, {451, 92, 52, 52}, {518, 92, 51, 53}, {584, 92, 53, 53}, {651, 92, 53, 53}, {719, 89, 83, 82}, {51, 217, 53, 52}, {117, 217, 54, 53}, {184, 217, 53, 52}, {251, 217, 53, 52}, {319, 215, 83, 81}, {450, 216, 53, 53}, {517, 217, 54, 53}, {584, 217, 53, 53}, {651, 217, 53, 52}, {719, 215, 82, 80}, {50, 342, 53, 53}, {117, 341, 53, 54}, {184, 342, 54, 53}, {251, 342, 54, 53}, {319, 340, 82, 81}, {450, 342, 54, 53}, {517, 342, 54, 53}, {584, 341, 54, 53}, {651, 341, 53, 53}, {719, 339, 83, 81}};
        tilePositions = new int[][] {{49, 154, 19, 15}, {116, 154, 17, 15}, {183, 154, 18, 15}, {250, 154, 17, 17}, {346, 154, 19, 16}, {449, 154, 18, 16}, {516, 154, 19, 15}, {584, 154, 18, 16}, {650, 154, 18, 16}, {746, 154, 19, 17}, {50, 279, 18, 16}, {116, 279, 19, 16}, {184, 279, 18, 16}, {251, 279, 18, 16}, {346, 279, 18, 16}, {450, 279, 18, 16}, {516, 279, 19, 17}, {583, 279, 19, 17}, {651, 279, 18, 17}, {746, 279, 18, 16}, {50, 404, 18, 16}, {116, 404, 19, 15}, {183, 404, 19, 16}, {251, 404, 18, 16}, {347, 404, 17, 16}, {450, 404, 17, 16}, {517, 404, 18, 16}, {583, 404, 19, 16}, {651, 404, 18, 17}, {746, 404, 18, 16}};
        levelIconsIdle = new int[] {139, 145, 143, 137, 147, 153};
        levelIconsDone = new int[] {140, 146, 144, 138, 148, 154};
        tileCounts = new byte[30];
        startOffset = -200;
        hintTexts = new String[] {"购买超级闪电，增加大招数量，关键时候很给力哦。购买一次可增加5个哦。", "购买超级护甲，增加防御力，这样就不容易死亡了哦。等级越高，防御次数越多哦。", "购买闪电威力，增加大招单次的消除数量，等级越高，单次消除的越多哦。"};
        scrollX = -300;
        copyrightLines = new String[] {"示例工作室版权所有"};
        mapHelpLines = new String[] {"普通关卡地图较长，需左右拖动屏幕。"};
        pauseHelpLines = new String[] {"游戏进行时，屏幕右下方有暂停按钮，点击可进入暂停菜单。"};
        pauseSoundLines = new String[] {"暂停菜单两个声音按钮：声音开启关闭、音效开启关闭。"};
        pauseMenuLines = new String[] {"暂停菜单四个按钮：选择关卡、重新开始、游戏继续、退出游戏。"};
        bossHelpLines = new String[] {"BOSS关卡可使用道具,道具按钮在人物下方。"};
        progressMax = 20;
        cellSize = 15;
    }

    /**
     * Splits by character count, not by pixel width, and returns the number of lines queued. For
     * example, 25 characters at 10 per line give substrings 0-10, 10-20 and 20-25, drawn at baseY,
     * baseY + lineSpacing and baseY + 2 * lineSpacing, and the method returns 3. maxCharsPerLine
     * must be positive, or startIndex never advances on non-empty text.
     */
    public static int drawWrappedText(String text, int baseX, int baseY, int lineSpacing, 
            int color, int layer, int maxCharsPerLine, 
            byte anchor, int fontSize, int indentY) {
        int totalChars = text.length();
        int currentLine = 0;
        int startIndex = 0;
        // always draws at least one line, even for an empty string
        do {
            int endIndex = Math.min(startIndex + maxCharsPerLine, totalChars);
            String lineText = text.substring(startIndex, endIndex);
            int drawY = baseY + currentLine * lineSpacing;
            
            SpriteRenderer.queueSizedText(lineText, baseX, drawY, anchor, color, layer, fontSize, indentY);
            currentLine++;
            startIndex = endIndex;
        } while (startIndex < totalChars);
        return currentLine;
    }

    /**
     * Centres the question at 427, 240, the middle of the 854x480 screen, over the background
     * fill.
     */
    static void showSoundDialog() {
        drawBackground(0);
        SpriteRenderer.queueSizedText("要打开声音吗？",
                ViewPort.offsetX + 427, ViewPort.offsetY + 240, (byte) 4, 16777215, 50, 30, 1);
        drawSoftKeys("确定", "取消", 50);
    }

    /**
     * Covers the whole 854x480 screen at the current view offset.
     */
    static void drawBackground(int spriteId) {
        SpriteRenderer.queueRect(ViewPort.offsetX, ViewPort.offsetY, 854, 480, true, (byte) 0, spriteId, 0);
    }

    static void showTrialEnd(int x, int y) {
        drawBackground(0);
        // Auto-advances the selection once every 51 calls; handleSelectKey clears idleTimer, so a
        // key press restarts the wait.
        idleTimer++;
        if (idleTimer > 50) {
            idleTimer = 0;
            selectedIndex = selectedIndex != entries.length - 1 ? selectedIndex + 1 : 0;
        }
        drawSoftKeys("免费下载", "返回菜单", 1);
    }

    /**
     * Either label may be null to leave that side empty; the labels sit 2 px in from the
     * bottom-left and bottom-right corners.
     */
    static void drawSoftKeys(String leftText, String rightText, int layer) {
        int textSize = 30;
        if (leftText != null) {
            SpriteRenderer.queueSizedText(leftText, ViewPort.offsetX + 2, ViewPort.offsetY + 480 - 2, (byte) 2, 16775337, layer, textSize, 1);
        }
        if (rightText != null) {
            SpriteRenderer.queueSizedText(rightText, ViewPort.offsetX + 854 - 2, ViewPort.offsetY + 480 - 2, (byte) 8, 16775337, layer, textSize, 1);
        }
    }

    /**
     * Uses GameLoop.tickCount, not this class's tickCount.
     */
    static void drawTopBar() {
        ViewPort.setOffset(0, 0);
        SpriteRenderer.queueBitmap(74, 0, 0, (byte) 0, (byte) 0, 0);
        SpriteRenderer.queueBitmap(135, 237, 24, (byte) 0, (byte) 0, 0);
        // Sprite 75 is skipped when the tick is a multiple of 9, so it blinks off one frame in
        // nine.
        if (GameLoop.tickCount % 9 != 0) {
            SpriteRenderer.queueBitmap(75, 427, 390, (byte) 4, (byte) 0, 0);
        }
        // Drawing this screen puts the main-menu cursor back on the first entry.
        menuIndex = 0;
    }

    /**
     * State -4 loads bitmap 0 on its first call and schedules action 20 on its second, then after
     * 20 calls moves to -3 and frees the bitmap. State -3 loads bitmap 1 and waits before moving
     * to state 30.
     */
    static void updateSplash(int state) {
        drawBackground(0);
        switch (state) {
            case -4:
                // This load relies on stepCount being 0 when state -4 begins.
                if (stepCount == 0) {
                    SpriteRenderer.loadBitmap(0);
                }
                if (stepCount == 1) {
                    GameEngine.instance.scheduleAction((byte) 20);
                }
                stepCount++;
                // stepCount is reset here so the stepCount == 0 load in state -3 runs on its first
                // call.
                if (stepCount >= 20) {
                    GameLoop.setState((byte) -3);
                    stepCount = 0;
                    SpriteRenderer.releaseBitmap(0);
                }
                break;
            case -3:
                if (stepCount == 0) {
                    SpriteRenderer.loadBitmap(1);
                }
                stepCount++;
                // Waits at least 20 frames and until GameEngine.ready is set. stepCount is not
                // reset in this branch.
                if (stepCount >= 20 && GameEngine.ready) {
                    GameLoop.setState((byte) 30);
                    Audio.playMusic(Audio.currentMusic, -1);
                    SpriteRenderer.releaseBitmap(1);
                }
        }
    }

    /**
     * animFrame is read before it is incremented, so the first call draws a zero-width bar.
     */
    static void drawStatusIcons(int x, int y) {
        SpriteRenderer.queueBitmap(59, ViewPort.offsetX + 321, ViewPort.offsetY + 316, (byte) 0, (byte) 0, 0);
        SpriteRenderer.queueBitmap(73, ViewPort.offsetX + 265, ViewPort.offsetY + 366, (byte) 0, (byte) 0, 0);
        SpriteRenderer.queueClippedBitmap(72, ViewPort.offsetX + 266, ViewPort.offsetY + 380, 0, 0, animFrame * 311 / progressMax, 14, (byte) 0, (byte) 0, 0);
        SpriteRenderer.queueBitmap(212, ViewPort.offsetX + 170, ViewPort.offsetY + 346, (byte) 0, (byte) 0, 0);
        SpriteRenderer.queueBitmap(211, ViewPort.offsetX + 566, ViewPort.offsetY + 335, (byte) 0, (byte) 0, 0);
        animFrame++;
    }

    /**
     * Each toggle sprite depends on its flag and is placed from columns 1 and 2 of hit region rows
     * 17 (music) and 18 (sound).
     */
    static void drawOptionsMenu() {
        ViewPort.setOffset(0, 0);
        SpriteRenderer.queueBitmap(74, 0, 0, (byte) 0, (byte) 0, 0);
        SpriteRenderer.queueBitmap(135, 237, 24, (byte) 0, (byte) 0, 0);
        int spriteId = Audio.musicOn ? 198 : 197;
        SpriteRenderer.queueBitmap(spriteId, 
            ViewPort.offsetX + TouchRegions.hitRegions[17][1],
            ViewPort.offsetY + TouchRegions.hitRegions[17][2],
            (byte) 0, (byte) 0, 500);
        spriteId = Audio.soundOn ? 200 : 199;
        SpriteRenderer.queueBitmap(spriteId,
            ViewPort.offsetX + TouchRegions.hitRegions[18][1],
            ViewPort.offsetY + TouchRegions.hitRegions[18][2],
            (byte) 0, (byte) 0, 500);
        SpriteRenderer.queueBitmap(64, 224, 362, (byte) 0, (byte) 0, 0);
        // Shows the sprite of the entry under the menu cursor.
        SpriteRenderer.queueBitmap(menuItemIds[menuIndex], 326, 385, (byte) 0, (byte) 0, 0);
    }

    /**
     * Key -7 turns music and sound off, -6 and -5 turn both on, and either way play goes to splash
     * state -4; other keys are ignored.
     */
    static void handleSoundKey(int key) {
        switch (key) {
            case -7:
                GameLoop.setState((byte) -4);
                Audio.musicOn = false;
                Audio.soundOn = false;
                break;
            case -6:
            case -5:
                GameLoop.setState((byte) -4);
                Audio.musicOn = true;
                Audio.soundOn = true;
        }
    }

    static void drawGameOver(int x, int y) {
        SpriteRenderer.queueText("游戏失败", x + 427, 228 + y + 12, (byte) 4, 0, 2);
        // The colour alternates one frame in three.
        int color = GameLoop.tickCount % 3 == 0 ? 16777215 : 12301493;
        SpriteRenderer.queueText("按任意键回主菜单", x + 427, y + 480 - 30, (byte) 4, color, 2);
    }

    /**
     * The map is drawn in two passes, so every tile mark is queued after all level icons.
     */
    static void drawLevelMap() {
        ViewPort.setOffset(0, 0);
        SpriteRenderer.queueBitmap(142, 0, 0, (byte) 0, (byte) 0, 0);
        for (int i = 0; i < levelStatus.length; i++) {
            if (levelStatus[i] == 0) {
                // Every fifth level (indices 4, 9, ..., 29) gets a large icon with sprite 136
                // placed 26, 65 px in from its corner; status 0 also adds overlay 150.
                if ((i + 1) % 5 == 0) {
                    SpriteRenderer.queueBitmap(levelIconsIdle[(i + 1) / 5 - 1],
                        levelPositions[i][0], levelPositions[i][1], (byte) 0, (byte) 0, 0);
                    SpriteRenderer.queueBitmap(150,
                        levelPositions[i][0] + 3, levelPositions[i][1] + 3, (byte) 0, (byte) 0, 0);
                    SpriteRenderer.queueBitmap(136,
                        levelPositions[i][0] + 26, levelPositions[i][1] + 65, (byte) 0, (byte) 0, 0);
                } else {
                    SpriteRenderer.queueBitmap(149,
                        levelPositions[i][0], levelPositions[i][1], (byte) 0, (byte) 0, 0);
                }
            } else if ((i + 1) % 5 == 0) {
                SpriteRenderer.queueBitmap(levelIconsDone[(i + 1) / 5 - 1],
                    levelPositions[i][0], levelPositions[i][1], (byte) 0, (byte) 0, 0);
                SpriteRenderer.queueBitmap(136,
                    levelPositions[i][0] + 26, levelPositions[i][1] + 65, (byte) 0, (byte) 0, 0);
            } else {
                // Other levels with non-zero status show their 1-based number instead of an icon.
                GameScene.drawNumberLeft(141, i + 1,
                        levelPositions[i][0] + 25, levelPositions[i][1] + 25, 29,
                        1, 4, 0, 27, 0, 0, true);
            }
        }
        for (int i = 0; i < levelStatus.length; i++) {
            if (1 == levelStatus[i]) {
                for (int j = 0; j < tileCounts[i]; j++) {
                    SpriteRenderer.queueBitmap(151,
                        tilePositions[i][0] + j * 19, tilePositions[i][1], (byte) 0, (byte) 0, 0);
                }
            }
        }
        SpriteRenderer.queueBitmap(152, 359, 441, (byte) 0, (byte) 0, 0);
    }

    /**
     * Confirm (-6 or -5) acts on the cursor: 0 starts action 29, loads slot 0 and sets stage 0; 1
     * and 2 go to states 5 and 6; 3 ends the process. Keys -4 and -3 move the cursor with
     * wrap-around, and -7 does nothing.
     */
    static void handleMenuKey(int key) {
        switch (key) {
            case -7:
                break;
            case -6:
            case -5:
                switch (menuIndex) {
                    case 0:
                        GameEngine.instance.startAction((byte) 0, (byte) 29);
                        Assets.loadSlot(0);
                        GameScene.stage = 0;
                        break;
                    case 1:
                        GameLoop.setState((byte) 5);
                        break;
                    case 2:
                        GameLoop.setState((byte) 6);
                        break;
                    case 3:
                        System.exit(0);
                        break;
                    default:
                        break;
                }
                // After a confirm the cursor returns to the first entry.
                menuIndex = 0;
                break;
            case -4:
                menuIndex++;
                // Wrap-around: from entry 3, key -4 goes to 0; from 0, key -3 below goes to 3.
                if (menuIndex > menuItemIds.length - 1) {
                    menuIndex = 0;
                }
                break;
            case -3:
                menuIndex--;
                if (menuIndex < 0) {
                    menuIndex = menuItemIds.length - 1;
                }
        }
    }

    /**
     * Ends the process once tickCount passes 10, on the eleventh call if it started at 0.
     */
    static void drawExitMessage(int x, int y) {
        SpriteRenderer.queueText("正在退出游戏", 357 + x + 70, 228 + y + 12, (byte) 4, 0, 2);
        tickCount++;
        if (tickCount > 10) {
            System.exit(0);
        }
    }

    /**
     * Hit region rows 12 to 15 give a sprite id in column 0 and a position in columns 1 and 2;
     * rows 10 and 11 place the music and sound toggles.
     */
    static void drawSettingsIcons() {
        SpriteRenderer.queueBitmap(201, ViewPort.offsetX + 150, ViewPort.offsetY + 54, (byte) 0, (byte) 0, 500);
        for (int i = 12; i < 16; i++) {
            SpriteRenderer.queueBitmap(TouchRegions.hitRegions[i][0],
                ViewPort.offsetX + TouchRegions.hitRegions[i][1],
                ViewPort.offsetY + TouchRegions.hitRegions[i][2],
                (byte) 0, (byte) 0, 500);
        }
        int spriteId = Audio.musicOn ? 198 : 197;
        SpriteRenderer.queueBitmap(spriteId, ViewPort.offsetX + TouchRegions.hitRegions[10][1], ViewPort.offsetY + TouchRegions.hitRegions[10][2], (byte) 0, (byte) 0, 500);
        spriteId = Audio.soundOn ? 200 : 199;
        SpriteRenderer.queueBitmap(spriteId, ViewPort.offsetX + TouchRegions.hitRegions[11][1], ViewPort.offsetY + TouchRegions.hitRegions[11][2], (byte) 0, (byte) 0, 500);
    }

    /**
     * Only key -7 is handled, and it goes to state 2.
     */
    static void handleBackKey(int key) {
        switch (key) {
            case -7:
                GameLoop.setState((byte) 2);
        }
    }

    static void drawStageInfo() {
        ViewPort.setOffset(0, 0);
        SpriteRenderer.queueBitmap(98, 0, 0, (byte) 0, (byte) 0, 0);
        // A highlight frame is drawn 12 px up and left of the hit region chosen by the cursor.
        SpriteRenderer.queueBitmap(97,
            ViewPort.offsetX + TouchRegions.hitRegions[menuIndex + 18][1] - 12,
            ViewPort.offsetY + TouchRegions.hitRegions[menuIndex + 18][2] - 12,
            (byte) 0, (byte) 0, 0);
        GameScene.drawNumberLeft(108, goldCount, ViewPort.offsetX + 238, ViewPort.offsetY + 379, 20, 1, 0, 0, 20, 0, 0, true);
        GameScene.drawNumberLeft(108, gemCount, ViewPort.offsetX + 390, ViewPort.offsetY + 379, 20, 1, 0, 0, 20, 0, 0, true);
        // Hints wrap at 10 characters per line with 35 px between lines, so a 34-character hint
        // takes 4 lines.
        drawWrappedText(hintTexts[menuIndex],
            ViewPort.offsetX + 62, ViewPort.offsetY + 456, 35, 16777215, 0, 10, (byte) 0, 30, 25);
    }

    /**
     * Both directions wrap: with entries of length 3, index 2 goes to 0 on -4 and 0 goes to 2 on
     * -3. Each press also clears idleTimer.
     */
    static void handleSelectKey(int key) {
        switch (key) {
            case -4:
                idleTimer = 0;
                selectedIndex = selectedIndex != entries.length - 1 ? selectedIndex + 1 : 0;
                break;
            case -3:
                idleTimer = 0;
                selectedIndex = selectedIndex == 0 ? entries.length - 1 : selectedIndex - 1;
        }
    }

    /**
     * The banner slides in and stays at 26; this screen never resets scrollX or changes state.
     */
    static void drawScrollIntro() {
        ViewPort.setOffset(0, 0);
        SpriteRenderer.queueBitmap(98, ViewPort.offsetX, ViewPort.offsetY, (byte) 0, (byte) 0, 0);
        SpriteRenderer.queueFillRect(ViewPort.offsetX, ViewPort.offsetY, 854, 480, 60, -2013265920, 0);
        GameScene.drawNumberLeft(108, goldCount, ViewPort.offsetX + 238, ViewPort.offsetY + 379, 20, 1, 0, 0, 20, 0, 0, true);
        GameScene.drawNumberLeft(108, gemCount, ViewPort.offsetX + 390, ViewPort.offsetY + 379, 20, 1, 0, 0, 20, 0, 0, true);
        SpriteRenderer.queueBitmap(102, ViewPort.offsetX + scrollX, ViewPort.offsetY + 300, (byte) 0, (byte) 0, 0);
        // The banner is drawn before the move, so from -300 it reaches 26 on the sixth call.
        scrollX += 60;
        if (scrollX >= 26) {
            scrollX = 26;
        }
    }

    /**
     * The banner arrives on the sixth call, then is held for ten calls counted in tickCount, so
     * with tickCount at 0 the state changes to 59 on the fifteenth call.
     */
    static void drawSlideToGame() {
        ViewPort.setOffset(0, 0);
        SpriteRenderer.queueBitmap(98, ViewPort.offsetX, ViewPort.offsetY, (byte) 0, (byte) 0, 0);
        GameScene.drawNumberLeft(108, goldCount, ViewPort.offsetX + 238, ViewPort.offsetY + 379, 20, 1, 0, 0, 20, 0, 0, true);
        GameScene.drawNumberLeft(108, gemCount, ViewPort.offsetX + 390, ViewPort.offsetY + 379, 20, 1, 0, 0, 20, 0, 0, true);
        SpriteRenderer.queueFillRect(ViewPort.offsetX, ViewPort.offsetY, 854, 480, 60, -2013265920, 0);
        SpriteRenderer.queueBitmap(101, ViewPort.offsetX + scrollX, ViewPort.offsetY + 300, (byte) 0, (byte) 0, 0);
        scrollX += 60;
        if (scrollX >= 26) {
            scrollX = 26;
            tickCount++;
            if (tickCount >= 10) {
                tickCount = 0;
                // Both counters are reset so the next slide starts off screen with a fresh hold
                // count.
                scrollX = -300;
                GameLoop.setState((byte) 59);
            }
        }
    }

    /**
     * Same timing as drawSlideToGame but with banner sprite 111; it also leads to state 59.
     */
    static void drawSlideToMenu() {
        ViewPort.setOffset(0, 0);
        SpriteRenderer.queueBitmap(98, ViewPort.offsetX, ViewPort.offsetY, (byte) 0, (byte) 0, 0);
        GameScene.drawNumberLeft(108, goldCount, ViewPort.offsetX + 238, ViewPort.offsetY + 379, 20, 1, 0, 0, 20, 0, 0, true);
        GameScene.drawNumberLeft(108, gemCount, ViewPort.offsetX + 390, ViewPort.offsetY + 379, 20, 1, 0, 0, 20, 0, 0, true);
        SpriteRenderer.queueFillRect(ViewPort.offsetX, ViewPort.offsetY, 854, 480, 60, -2013265920, 0);
        SpriteRenderer.queueBitmap(111, ViewPort.offsetX + scrollX, ViewPort.offsetY + 300, (byte) 0, (byte) 0, 0);
        scrollX += 60;
        if (scrollX >= 26) {
            scrollX = 26;
            tickCount++;
            if (tickCount >= 10) {
                tickCount = 0;
                scrollX = -300;
                GameLoop.setState((byte) 59);
            }
        }
    }

    /**
     * Lines are stacked 30 px apart from y 150, with sprite 209 centred on x 428 near the top.
     */
    static void drawCopyrightScreen() {
        ViewPort.setOffset(0, 0);
        for (int i = 0; i < copyrightLines.length; i++) {
            SpriteRenderer.queueSizedText(copyrightLines[i], 200, i * 30 + 150, (byte) 0, -1, 50, 25, 20);
        }
        SpriteRenderer.queueBitmap(210, 0, 0, (byte) 0, (byte) 0, 0);
        SpriteRenderer.queueBitmap(209, 428, 28, (byte) 4, (byte) 0, 0);
    }

    /**
     * Each help group starts 50 px below the previous one, from y 100 to 300, with 30 px between
     * lines inside a group.
     */
    static void drawHelpScreen() {
        ViewPort.setOffset(0, 0);
        
        for (int i = 0; i < mapHelpLines.length; i++) {
            SpriteRenderer.queueSizedText(mapHelpLines[i], 100, i * 30 + 100, (byte) 0, -1, 50, 25, 20);
        }
        
        for (int i = 0; i < pauseHelpLines.length; i++) {
            SpriteRenderer.queueSizedText(pauseHelpLines[i], 100, i * 30 + 150, (byte) 0, -1, 50, 25, 20);
        }
        
        for (int i = 0; i < pauseSoundLines.length; i++) {
            SpriteRenderer.queueSizedText(pauseSoundLines[i], 100, i * 30 + 200, (byte) 0, -1, 50, 25, 20);
        }
        
        for (int i = 0; i < pauseMenuLines.length; i++) {
            SpriteRenderer.queueSizedText(pauseMenuLines[i], 100, i * 30 + 250, (byte) 0, -1, 50, 25, 20);
        }
        
        for (int i = 0; i < bossHelpLines.length; i++) {
            SpriteRenderer.queueSizedText(bossHelpLines[i], 100, i * 30 + 300, (byte) 0, -1, 50, 25, 20);
        }
        
        SpriteRenderer.queueBitmap(210, 0, 0, (byte) 0, (byte) 0, 0);
        SpriteRenderer.queueBitmap(208, 428, 28, (byte) 4, (byte) 0, 0);
    }

    /**
     * Goes to state 7 once tickCount reaches 3; tickCount is not reset here.
     */
    static void countdownStep() {
        tickCount++;
        if (tickCount >= 3) {
            GameLoop.setState((byte) 7);
        }
    }

    /**
     * Three lines are centred on x 427, 30 px apart; state 2 follows once tickCount reaches 30.
     */
    static void drawCongratsScreen() {
        ViewPort.setOffset(0, 0);
        String[] congratsTexts = new String[] {"恭喜过关!!!", "敬请期待下一部", "感谢使用！"};
        for (int i = 0; i < congratsTexts.length; i++) {
            SpriteRenderer.queueSizedText(congratsTexts[i], 427, i * 30 + 210, (byte) 4, 16777215, 0, 30, 30);
        }
        tickCount++;
        if (tickCount >= 30) {
            GameLoop.setState((byte) 2);
        }
    }

    // draws one step of the vertical-strip wipe; returns true once it has finished
    static boolean runWipeTransition() {
        boolean complete = false;
        // 854 / 15 + 1 = 57 strips of 15 px, covering 855 px so the right edge is reached.
        byte count = (byte) (854 / cellSize + 1);
        // Draws while transitionStep is at most 15 / 3 + 57 = 62, so there are 63 drawing calls
        // and the 64th call reports completion.
        if (transitionStep <= cellSize / 3 + count) {
            for (int i = 0; i < count; i++) {
                if (transitionStep >= i) {
                    // From step i on, strip i moves right 3 px per step and shrinks from 12 to 9,
                    // 6, 3 and then 0 px, clamped at 0; strips not reached yet stay a full 15 px
                    // wide.
                    SpriteRenderer.queueRect(ViewPort.offsetX + (transitionStep - i) * 3 + cellSize * i,
                        ViewPort.offsetY, Math.max(0, 12 - (transitionStep - i) * 3), 480, true, (byte) 0, 0, 9999);
                } else {
                    SpriteRenderer.queueRect(ViewPort.offsetX + cellSize * i,
                        ViewPort.offsetY, cellSize, 480, true, (byte) 0, 0, 9999);
                }
            }
            transitionStep++;
        } else {
            transitionStep = 0;
            // Resetting here lets the next wipe start from step 0.
            complete = true;
        }
        return complete;
    }

    /**
     * Goes to state 15 on the call where the wipe completes.
     */
    static void updateWipe() {
        if (runWipeTransition()) {
            GameLoop.setState((byte) 15);
        }
    }

    /**
     * Draws a 17-row by 29-column grid of 30 px cells, with a square centred in each cell whose
     * side grows 4 px per call. At tickCount 8 the side is 32 px, wider than a cell, so the
     * squares overlap; after that one full-screen rect is drawn. tickCount keeps climbing and is
     * not reset here.
     */
    static void drawTileTransition() {
        if (tickCount <= 8) {
            int tileSize = cellSize * 2;
            for (int y = 0; y < 480 / tileSize + 1; y++) {
                for (int x = 0; x < 854 / tileSize + 1; x++) {
                    SpriteRenderer.queueRect(
                        ViewPort.offsetX + x * tileSize + tileSize / 2 - tickCount * 2,
                        ViewPort.offsetY + y * tileSize + tileSize / 2 - tickCount * 2,
                        tickCount * 4,
                        tickCount * 4, 
                        true, (byte) 0, 0, 20000);
                }
            }
        } else {
            SpriteRenderer.queueRect(ViewPort.offsetX, ViewPort.offsetY, 854, 480, true, (byte) 0, 0, 20000);
        }
        tickCount++;
    }
}
