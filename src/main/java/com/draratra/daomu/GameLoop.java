/*
 * Runs a screen state machine keyed by the byte state: update is called once per tick, bumps
 * tickCount and dispatches on state to GameScreens drawing or to the GameEngine, while handleKey
 * and onTouch route input by the same state. setState switches screens, records lastState and
 * clears softKeyPressed and the screen counter; pause and resume swap state with previousState. A
 * message banner driven by phase, frameIndex and message slides across the screen, and while phase
 * is not 0 isBlocked swallows key and touch input. instance holds the last constructed GameLoop.
 */
package com.draratra.daomu;

public final class GameLoop {

    public static int stepLimit = 50;
    static boolean running = true;
    public static int buttonMargin = 20;
    public static int labelMargin = 20;
    /**
     * Starts at -2, the state whose update shows the sound dialog and whose keys go to
     * handleSoundKey.
     */
    static byte state = -2;
    static byte lastState = -2;
    static int tickCount = 0;
    /**
     * Set by normalized keys -5 and -6, so key 53 counts too, and cleared by setState, resume and
     * clearKeys.
     */
    public static boolean softKeyPressed = false;
    /**
     * Set by every key that gets past isBlocked and cleared by clearKeys.
     */
    static boolean inputPending;
    GameEngine engine;
    /**
     * Banner offsets from x + 427, one per frameIndex. Index 3, offset 0, is where drawMessage
     * parks the banner until isBlocked releases it; indices 4 to 7 slide it off to the left.
     */
    int[] frameOffsets = new int[] { 427, 213, 106, 0, -106, -213, -427, -854 };
    public static byte frameIndex;
    /**
     * 0 lets input through, 1 shows the banner and blocks input, and any other value also blocks
     * input.
     */
    static byte phase;
    static String message;
    /**
     * State saved by pause and restored by resume.
     */
    static byte previousState;
    /**
     * Position of the last press recorded by the default branch of onTouch.
     */
    public static int touchX;
    public static int touchY;
    static GameLoop instance;

    public GameLoop() {
        instance = this;
        this.engine = new GameEngine();
    }

    // Maps digit key codes onto the matching negative key codes.
    public static int normalizeKey(int key) {
        // normalizeKey(54) gives -4; codes not listed, such as -6, come back unchanged.
        switch (key) {
            case -5:
            case 53:
                return -5;
            case -4:
            case 54:
                return -4;
            case -3:
            case 52:
                return -3;
            case -2:
            case 56:
                return -2;
            case -1:
            case 50:
                return -1;
        }

        return key;
    }

    /**
     * Resets GameScreens.tickCount, not this class's tickCount, so the new screen's counter starts
     * at zero while the global tick keeps running.
     */
    public static void setState(byte newState) {
        lastState = state;
        state = newState;
        softKeyPressed = false;
        GameScreens.tickCount = 0;
    }

    public static void pause() {
        // Only positive states other than 9 and 99 are paused; excluding 9 keeps a second pause
        // from overwriting previousState with 9. Music is paused either way.
        if ((state > 0) && (state != 9) && (state != 99)) {
            previousState = state;
            state = 9;
        }
        Audio.pauseMusic();
    }

    public static void handleKey(int key) {
        int code = normalizeKey(key);
        // While paused, any key only resumes; the key is not passed on.
        if (state == 9) {
            resume(code);
            return;
        }

        // While a banner is up the key is consumed here, so neither flag below is set.
        if (isBlocked(code)) {
            return;
        }
        if ((code == -5) || (code == -6)) {
            softKeyPressed = true;
        }
        inputPending = true;

        // Only states 2, 115 and -2 react to keys; other states see only the flags set above.
        switch (state) {
            case 2:
                GameScreens.handleMenuKey(code);
                break;
            case 115:
                GameScreens.handleSelectKey(code);
                break;
            case -2: {
                GameScreens.handleSoundKey(code);
            }
        }
    }

    /**
     * Only phase 1 draws anything: the banner at the view origin with p = 11000.
     */
    private void updatePhase() {
        switch (phase) {
            case 1:
                drawMessage(ViewPort.offsetX, ViewPort.offsetY, 10000 + 1000);
        }
    }

    static void resume(int key) {
        // Bypasses setState, so lastState and GameScreens.tickCount keep their values from before
        // the pause.
        state = previousState;
        Audio.resumeMusic();
        softKeyPressed = false;
    }

    private static boolean isBlocked(int key) {
        switch (phase) {
            case 0:
                break;
            case 1:
                // A banner parked at frame 3 is released to frame 4 so drawMessage slides it out;
                // the key is consumed either way.
                if (frameIndex == 3)
                    frameIndex = 4;
                return true;
            default:
                return true;
        }

        return false;
    }

    public void update() {
        // Counts every update; Monster advances its frames only on even values.
        tickCount++;
        GameEngine.drawFlash();

        // States without a case draw nothing here but still get the banner and dialog steps below.
        switch (state) {
            case -5:
                GameScreens.updateSplash(-5);
                break;
            case -4:
                GameScreens.updateSplash(-4);
                break;
            case -3:
                GameScreens.updateSplash(-3);
                break;
            case -2:
            GameScreens.showSoundDialog();
                break;
            case 7:
            case 18:
                this.engine.update();
                this.engine.tick();
                break;
            case 3:
                this.engine.tick();
                GameScreens.drawSettingsIcons();
                break;
            case 4: {
                GameScreens.drawBackground(0);
                break;
            }
            case 1:
            case -1:
                GameScreens.drawBackground(0);
                GameScreens.drawStatusIcons(ViewPort.offsetX, ViewPort.offsetY);
                break;
            case 16:
                GameScreens.drawBackground(0);
                GameScreens.drawCongratsScreen();
                break;
            case 8:
                GameScreens.drawBackground(0);
                GameScreens.drawGameOver(ViewPort.offsetX, ViewPort.offsetY);
                break;
            case 5:
                GameScreens.drawBackground(0);
                GameScreens.drawHelpScreen();
                break;
            case 6:
                GameScreens.drawBackground(0);
                GameScreens.drawCopyrightScreen();
                break;
            case 2:
                GameScreens.drawBackground(0);
                GameScreens.drawOptionsMenu();
                break;
            case 17:
                GameScreens.drawBackground(0);
                GameScreens.drawExitMessage(ViewPort.offsetX, ViewPort.offsetY);
                break;
            case 115:
                GameScreens.showTrialEnd(ViewPort.offsetX, ViewPort.offsetY);
                break;
            case 9:
                drawPauseScreen();
                break;
            case 59:
                GameScreens.drawStageInfo();
                break;
            case 62:
                GameScreens.drawSlideToMenu();
                break;
            case 61:
                GameScreens.drawSlideToGame();
                break;
            case 60:
                GameScreens.drawScrollIntro();
                break;
            case 15:
                GameScreens.countdownStep();
                this.engine.tick();
                break;
            case 14:
                GameScreens.drawTileTransition();
                break;
            case 29:
                GameScreens.drawBackground(0);
                GameScreens.drawLevelMap();
                break;
            case 30:
                GameScreens.drawBackground(0);
                GameScreens.drawTopBar();
                break;
            case 13:
                this.engine.tick();
                GameScreens.updateWipe();
                break;
        }
        // The banner is not drawn over the pause screen and keeps its frameIndex until play
        // resumes.
        if (state != 9)
            updatePhase();
        // Queued after the state's own output, so the dialog comes last.
        if (state == 18) {
            GameScene.instance.drawDialog(ViewPort.offsetX, ViewPort.offsetY);
        }
    }

    public void drawMessage(int x, int y, int p) {
        if (message != null) {
            // The banner row sits 240 below y, the same centre row used by drawPauseScreen.
            y += 240;
            SpriteRenderer.queueBitmap(57, x + 427 + frameOffsets[frameIndex], y + 12, (byte) 4, (byte) 0, p);
            GameScreens.drawWrappedText(message, frameOffsets[frameIndex] + x + 427, y, 25, 16777215, p, 10, (byte) 4, 25,
                    20);
            // frameIndex climbs 0, 1, 2, 3 and stops at 3; once isBlocked sets 4 it climbs to 8,
            // which equals frameOffsets.length, and phase returns to 0, so updatePhase stops
            // before frameOffsets[8] is read.
            if (frameIndex != 3) {
                frameIndex = (byte) (frameIndex + 1);
            }
            if (frameIndex == frameOffsets.length) {
                phase = 0;
            }
        }
    }

    public void onTouch(int x, int y, int act) {
        // Touches pass the same gate as the select key, so a tap also releases a parked banner.
        if (isBlocked(-5)) {
            return;
        }
        switch (state) {
            case 18:
                // act 0 is a press; it restarts the dialog text animation from scroll 0 only if
                // none is running.
                if ((act == 0) && (!GameScene.isTextAnim)) {
                    GameScene.isTextAnim = true;
                    GameScene.textScroll = 0;
                }
                break;
            case 7:
                this.engine.handleTouch(x, y, act);
                break;
            default:
                // For the other states act 0, 1 and 2 are press, drag and release.
                if (act == 0) {
                    touchX = x;
                    touchY = y;
                    TouchRegions.onPress(x, y);
                }
                if (act == 1) {
                    TouchRegions.onDrag(x, y);
                }
                if (act == 2) {
                    TouchRegions.onRelease(x, y);
                }
                break;
        }
    }

    void drawPauseScreen() {
        // Two lines centred on x + 427, 10 above and 20 below the row 240 down.
        SpriteRenderer.queueSizedText("\u6e38\u620f\u6682\u505c", ViewPort.offsetX + 427, ViewPort.offsetY + 240 - 10,
                (byte) 3, -1, 1, 24, 20);
        SpriteRenderer.queueSizedText("\u70b9\u51fb\u5c4f\u5e55\u7ee7\u7eed",
                ViewPort.offsetX + 427, ViewPort.offsetY + 240 + 20, (byte) 3, -1, 1, 24, 20);
    }

    public void clearKeys(int key) {
        // The key argument is not read; both input flags are cleared.
        inputPending = false;
        softKeyPressed = false;
    }
}
