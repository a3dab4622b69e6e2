package unnamed;

import common.com.mbounce.game.midlet.MainMIDlet;

import org.microemu.app.Headless;

/**
 * Test helper: starts MainMIDlet in MicroEmulator's headless mode (in-memory record store) and
 * plays it with the key codes MicroEmulator sends. The game keeps its state in statics, so each
 * test class runs in a JVM of its own (see the surefire settings).
 */
final class Phone {
    /**
     * Negative codes are the ones MicroEmulator sends for arrows, fire and the soft keys. STAR and
     * POUND are the char codes of '*' and '#'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static final int STAR = 42, POUND = 35;

    /**
     * Set by start() and kept for the rest of the JVM.
     */
    static GameCanvas2 canvas;

    interface Condition {
        boolean holds();
    }

    /** Starts the MIDlet and answers the sound question with no; ends on the main menu. */
    static void startToMainMenu() {
        start();
        // SOFT_RIGHT answers no, so the sound is off from here on.
        press(SOFT_RIGHT);
        // FIRE is pressed only once the splash has reached state 1.
        waitFor(new Condition() { public boolean holds() { return world().splashState == 1; } });
        press(FIRE);
        assertScreen(2);
    }

    /** Starts the MIDlet; ends on the sound question. */
    static void start() {
        // Headless.main runs the MIDlet and does not return, so it gets a thread of its own. With
        // the system class loader, the game classes the test reads are the same ones the MIDlet
        // runs.
        new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[] {"--usesystemclassloader", MainMIDlet.class.getName()});
            }
        }).start();
        // The MIDlet, its canvas and gameWorld appear one after the other during start-up. The &&
        // chain checks each one only once the previous one is set.
        waitFor(new Condition() {
            public boolean holds() {
                return GameCanvas2.midlet != null && ((MainMIDlet) GameCanvas2.midlet).canvas != null
                        && ((MainMIDlet) GameCanvas2.midlet).canvas.gameWorld != null;
            }
        });
        canvas = ((MainMIDlet) GameCanvas2.midlet).canvas;
        assertScreen(9);
    }

    static GameCanvas world() {
        return canvas.gameWorld;
    }

    static GameScreen stage() {
        return canvas.stageView;
    }

    /**
     * Presses and releases a key. Menus take a key and clear it; in a stage keys are held, so
     * they are held for a few frames there.
     */
    static void press(int key) {
        canvas.keyPressed(key);
        // In a stage (screen state 2) the key is held for up to 250 ms. In menus it is held for up
        // to 3000 ms. Either wait ends early once the game has cleared heldKeys.
        long end = System.currentTimeMillis() + (GameCanvas2.screenState == 2 ? 250 : 3000);
        do {
            sleep(40);
        } while (GameCanvas2.heldKeys != 0 && System.currentTimeMillis() < end);
        canvas.keyReleased(key);
        // Leaves a frame for the release to be seen before the next key comes.
        sleep(150);
    }

    static void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    static void waitFor(Condition condition) {
        waitFor(condition, 30000);
    }

    static void waitFor(Condition condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out on page " + world().screen + ", screen state "
                        + GameCanvas2.screenState);
            }
            sleep(40);
        }
    }

    /** Waits until the menus show the given page. */
    static void assertScreen(final int page) {
        waitFor(new Condition() {
            public boolean holds() {
                // world() may still be null early on. Screen state 0 means the menus are drawing.
                return GameCanvas2.screenState == 0 && world() != null && world().screen == page;
            }
        });
    }

    /**
     * Puts the first run behind the player, as FirstRunTest ends it, with the first stage's
     * tutorial seen too.
     */
    static void pastFirstRun() {
        // Sets the progress directly instead of playing the first run.
        GameState.level = 1;
        GameState.lives = 1;
        GameState.records[1] = 1;
    }

    /** From the preparation page to the weapons page, paging through its first-visit tutorial. */
    static void openWeaponsPage() {
        press(DOWN);
        press(FIRE);
        assertScreen(17);
        // Pages through the tutorial until it is marked seen, with at most 40 presses so a stuck
        // tutorial cannot keep this going forever.
        for (int i = 0; i < 40 && GameState.records[0] == 0; i++) {
            press(FIRE);
        }
    }

    /** Waits until the menus show the dialog of the given type. */
    static void awaitDialog(final int type) {
        waitFor(new Condition() {
            public boolean holds() { return world().dialogOpen && GameCanvas.dialogType == type; }
        });
    }

    /** From the main menu: mode menu, campaign, first hero, story page, loading, preparation page. */
    static void campaignToPreparation() {
        press(FIRE);
        assertScreen(15);
        press(FIRE);
        assertScreen(13);
        press(FIRE);
        assertScreen(14);
        press(SOFT_RIGHT);
        assertScreen(16);
    }

    /** From the main menu to the campaign's stage, through its preparation page's "to battle". */
    static void campaignToStage() {
        campaignToPreparation();
        press(FIRE);
        press(FIRE);
        awaitStage();
    }

    /** From the weapons page back to the preparation page, then "to battle" into the stage. */
    static void weaponsPageToStage() {
        press(SOFT_RIGHT);
        assertScreen(16);
        // UP is pressed once per step of the current selection, which puts the cursor on entry 0,
        // "to battle".
        press(UP, world().selection);
        press(FIRE);
        press(FIRE);
        awaitStage();
    }

    /** Waits until a stage is being played. */
    static void awaitStage() {
        waitFor(new Condition() {
            public boolean holds() {
                // A stage counts as playing only once its entry transition has finished.
                return GameCanvas2.screenState == 2 && stage() != null && stage().transitionStep <= 0;
            }
        });
    }

    /**
     * Plays the stage as a player would: goes to a lane with a target and fires, and pages on
     * through the in-stage tutorial; returns when the stage has ended.
     */
    static void playToEnd() {
        long end = System.currentTimeMillis() + 120000;
        while (stage() != null && !stage().ended) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the stage did not end");
            }
            GameScreen s = stage();
            // Waits until the stage has a player and lane targets to act on.
            if (GameCanvas2.screenState != 2 || s.player == null || s.laneTargets == null) {
                sleep(40);
                continue;
            }
            // A busy stage is showing the in-stage tutorial, and FIRE pages it on.
            if (s.busy) {
                press(FIRE);
                continue;
            }
            // Takes the first lane with a target, lowest index first.
            int lane = -1;
            for (int i = 0; i < s.laneTargets.length && lane < 0; i++) {
                if (s.laneTargets[i] != null) {
                    lane = i;
                }
            }
            if (s.laneTargets[s.player.position] != null) {
                press(FIRE);
            } else if (lane >= 0) {
                // Moves one lane per press towards the target.
                press(lane < s.player.position ? UP : DOWN);
            } else {
                sleep(40);
            }
        }
    }

    /**
     * Plays the stage to a won gate and waits until its result page has shown all its figures;
     * by then the stage has counted and saved the gate, just after opening the page.
     */
    static void winGate() {
        playToEnd();
        assertScreen(6);
        waitFor(new Condition() {
            public boolean holds() { return world().starDone && world().winPhase == 1; }
        });
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
