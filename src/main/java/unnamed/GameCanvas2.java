/*
 * Runs the game. A thread started by the constructor repeats updateState, repaint and
 * serviceRepaints about every 80 ms until running is false, then destroys the MIDlet. screenState
 * picks the mode: 0 shows menus drawn by gameWorld, 1 shows loading while a GameScreen loads on
 * its own thread, and 2 runs the stage in stageView. Key events become bit flags in static fields
 * under the class lock; updateState reads heldKeys and clears them through resetKeys. hideNotify
 * and showNotify pause and resume the stage and music.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas2
        extends Canvas
        implements Runnable
{

    public static MIDlet    midlet                = null;
    /**
     * Once cleared, the loop stops after its current tick and run() calls notifyDestroyed on
     * midlet.
     */
    public static boolean   running               = true;
    public static int       screenWidth           = 0;
    public static int       screenHeight          = 0;
    public static GameState gameData              = null;
    /**
     * Frames counted in the last full second; updated only while showFps is true.
     */
    public int              fps                   = 0;
    public boolean          showFps               = false;
    /**
     * 0 = menus, 1 = loading, 2 = stage. In this class it is written only by setScreenState.
     */
    public static byte      screenState           = 0;
    /**
     * Cursor into FIRE_BTNS during the intro. At FIRE_BTNS.length it triggers the one-time ready
     * step, and past that the script stops.
     */
    public int              subStep               = 0;
    // Scripted key presses played back one by one during the intro round
    public static final int FIRE_BTNS[]         = {
        0x8000, 0x10000, 0x10000, 0x10000, 0x10000, 0x10000, 0x10000, 0x10000, 0x10000, 4096, 1, 8192, 8192, 1, 4096
    };
    /**
     * Time the last scripted key was fed in; the next one waits at least 500 ms.
     */
    public long           lastSpawnTime         = 0L;
    public GameCanvas     gameWorld             = null;
    public GameScreen     stageView             = null;
    /**
     * Raw flags gathered on press (mode 1 of handleKey).
     */
    public static int     pressedKeys;
    /**
     * Raw flags of released keys, waiting for mode 3 of handleKey to remove them from pressedKeys.
     */
    public static int     pendingKeys;
    /**
     * Action flags currently down, read through isKeyHeld. The intro script also writes it
     * directly.
     */
    public static int     heldKeys;
    /**
     * Set when hideNotify stopped the music, so that showNotify knows to restart it.
     */
    public boolean        wasHidden             = false;

    public GameCanvas2(MIDlet midlet1)
    {
        GameCanvas2.midlet = midlet1;
        super.setFullScreenMode(true);
        // The size is fixed at 240x320 rather than read from the canvas.
        screenWidth = 240;
        screenHeight = 320;
        // State 0 creates gameWorld. This must happen before the thread starts, because paint in
        // state 0 and hideNotify both use gameWorld.
        setScreenState((byte) 0);
        // Saved progress is loaded before the loop runs.
        gameData = GameState.getInstance("1.0.0");
        (new Thread(this)).start();
    }

    public final void run()
    {
        long startTime = 0L;
        long endTime = 0L;
        long secondsFps = 0L;
        // This local counter shadows the fps field, which receives its value once per second.
        int fps = 0;
        while (running)
        {
            long timeStart = System.currentTimeMillis();
            startTime = System.currentTimeMillis();
            updateState();
            super.repaint();
            super.serviceRepaints();
            // Pads each tick to 80 ms. If update and paint took 30 ms, the thread sleeps 50 ms. If
            // they took 90 ms, the sleep is clamped to 1 ms so the loop still yields.
            long sleepTime = 80L - (System.currentTimeMillis() - startTime);
            if (sleepTime < 1L)
                sleepTime = 1L;
            try
            {
                Thread.sleep(sleepTime);
            }
            catch (Exception exception) { }
            if (showFps)
            {
                fps++;
                // The elapsed time includes the sleep. At 80 ms per tick, the 13th tick reaches
                // 1040 ms, so fps reads about 13.
                secondsFps += System.currentTimeMillis() - timeStart;
                if (secondsFps >= 1000L)
                {
                    this.fps = fps;
                    fps = 0;
                    secondsFps = 0L;
                }
            }
        }

        midlet.notifyDestroyed();
    }

    public final void paint(Graphics g1)
    {
        switch (screenState)
        {
            case 0:
                gameWorld.paintScreen(g1);
                break;

            case 1:
                // Loading is drawn by gameWorld, because stageView may not be loaded yet.
                gameWorld.paintLoading(g1);
                break;

            case 2:
                stageView.paint(g1);
                break;

            default:
                break;
        }

        // Drawn last so it sits on top of every mode.
        if (showFps)
        {
            g1.setColor(0xff0000);
            g1.drawString((new StringBuffer("FPS=")).append(fps).toString(), 10, 10, 0);
        }
    }

    public final void updateState()
    {
        switch (screenState)
        {
            case 0:
                return;

            case 1:
                // This runs only on the first loading tick. An active session builds a mode-4
                // stage from SessionState.stageIndex. With lives at 0, the intro is built at story
                // 0, stage 0, and the script cursor is reset. Otherwise the stage comes from
                // GameState's story and stage.
                if (stageView == null)
                {
                    /* newgame */
                    if (SessionState.active)
                    {
                        stageView = new GameScreen(this, 4, SessionState.stageIndex);
                    }
                    /* first_animation */
                    else if (GameState.lives == 0)
                    {
                        subStep = 0;
                        stageView = new GameScreen(this, 0, 0);
                        System.out.println("first_animationfirst_animationfirst_animation");
                    }
                    else
                    {
                        stageView = new GameScreen(this, GameState.storyIndex, GameState.stageIndex);
                    }
                    (new Thread(new Runnable() {

                        private final GameCanvas2 owner;

                        public final void run()
                        {
                            owner.stageView.load();
                        }

                        {
                            owner = GameCanvas2.this;
                        }
                    })).start();
                    System.out.println((new StringBuffer("engine=")).append(stageView).toString());
                }
                // The intro (story 0, stage 0, records[1] still 0) goes straight into play. Every
                // other load returns to menu screen 16.
                if (GameScreen.loadProgress == 100)
                {
                    /* first animation */
                    if (stageView.storyIndex==0 && stageView.stageIndex==0 && GameState.records[1]==0)
                    {
                        TextRenderer.reset();
                        stageView.highlight = true;
                        gameWorld.releaseShopAssets();
                        stageView.player.loadBombs();
                        // Energy starts at the session maximum when a session is active, otherwise
                        // at the saved maximum.
                        stageView.player.energy = (SessionState.active) ? SessionState.maxHp : GameState.maxHp;
                        setScreenState((byte)2);
                        // Transition type 2 starts its step at half the screen height (160 for 320
                        // px); other types start at 20.
                        stageView.transitionType = RandomUtil.nextInt(0, 2);
                        if (stageView.transitionType == 2)
                        {
                            stageView.transitionStep = screenHeight >> 1;
                        }
                        else
                        {
                            stageView.transitionStep = 20;
                        }
                        
                    }
                    else
                    {
                        setScreenState((byte)0);
                        gameWorld.setScreen((byte) 16);
                        gameWorld.computeRefillCost();
                    }
                    // Reset so that the next loading pass does not see 100 straight away.
                    GameScreen.loadProgress = 0;
                    return ;
                }
                break;

            case 2:
                // update() may drop stageView, so every check below tests it for null first.
                stageView.update();
                // During the intro (lives 0, transition finished), real keys are cleared every
                // tick. While the player's state is 0, each 500 ms feeds the next FIRE_BTNS entry
                // into heldKeys. After all 15 entries, the ready prompt shows and every attacking
                // enemy is set to state 3, once.
                if (stageView != null && GameState.lives == 0 && stageView.transitionStep <=0 )
                {
                    resetKeys();
                    if (System.currentTimeMillis() - lastSpawnTime > 500L && stageView.player.state == 0)
                    {
                        if (subStep < FIRE_BTNS.length)
                        {
                            heldKeys = FIRE_BTNS[subStep];
                            lastSpawnTime = System.currentTimeMillis();
                            subStep++;
                        }
                        else if (subStep == FIRE_BTNS.length)
                        {
                            stageView.showReady = true;
                            for (int i = 0; i < stageView.lanes.length; i++)
                            {
                                for (int j = 0; j < stageView.lanes[i].size(); j++)
                                {
                                    Enemy enemy;
                                    if ((enemy = (Enemy)stageView.lanes[i].elementAt(j)).attacking)
                                    {
                                        enemy.setState((byte) 3);
                                    }
                                }

                            }

                            subStep++;
                        }
                    }
                }
                // A stage that ended in update() has let go of stageView; its keys are left to the
                // page it opened.
                // Flag 0x400000 comes from key code -6. It pauses and opens menu screen 7. The key
                // is ignored while a transition runs. pauseStart is stored so showNotify can shift
                // the timer.
                if (stageView != null && isKeyHeld(4194304) && !stageView.busy)
                {
                    resetKeys();
                    if (stageView.transitionStep > 0)
                    {
                        return;
                    }
                    stageView.busy = true;
                    stageView.pauseStart = System.currentTimeMillis();
                    if (gameWorld.soundOn)
                    {
                        gameWorld.soundPlayer.stop();
                    }
                    setScreenState((byte) 0);
                    gameWorld.setScreen((byte)7);
                    return;
                }
                // Flag 0x800000 comes from key code -7. It opens exit dialog 8 with payPrompts[4]
                // and marks the stage busy and exiting. It also stores pauseStart.
                if (stageView != null && isKeyHeld(8388608))
                {
                    resetKeys();
                    GameCanvas.dialogType = 8;
                    stageView.busy = true;
                    stageView.exiting = true;
                    stageView.message = Messages.payPrompts[4];
                    stageView.pauseStart = System.currentTimeMillis();
                }
                break;

            default:
                break;
        }
        
    }

    public final void setScreenState(byte byte0)
    {
        // Side effects run before screenState changes, so paint never sees the new state half set
        // up.
        switch (byte0)
        {
            case 0:
                // gameWorld is created only once and then reused on every return to menus.
                if (gameWorld == null)
                {
                    gameWorld = new GameCanvas(this);
                }
                break;

            case 1:
                // State 1 requires gameWorld to exist already. It stops the music and moves to the
                // next loading tip, wrapping around; with 5 tips, index 4 becomes 0.
                if (gameWorld.soundOn)
                {
                    gameWorld.soundPlayer.stop();
                }
                gameWorld.tipIndex++;
                gameWorld.tipIndex %= Messages.loadingTips.length;
                break;

            default:
                break;
        }
        
        screenState = byte0;
    }

    /**
     * Shares the class lock with handleKey, so a clear cannot interleave with a key event. It also
     * clears Role.fired.
     */
    public static final synchronized void resetKeys()
    {
        heldKeys = 0;
        pressedKeys = 0;
        pendingKeys = 0;
        Role.fired = false;
    }

    public final void keyPressed(int keyCode)
    {
        /* first animation */
        if (stageView != null && GameState.lives == 0)
            return;
        int gameAction = 0;
        try
        {
            // Game action lookup can throw for some codes; gameAction then stays 0 and only the raw
            // code is used.
            gameAction = super.getGameAction(keyCode);
        }
        catch (Exception exception)
        {
        }
        // Only mode 1 is used here; keyReleased does not go through handleKey.
        handleKey(keyCode, gameAction, 1);
    }

    public final void keyReleased(int i)
    {
        // A release clears all key state, but only while flag 0x10000 is held (key '5' or the FIRE
        // game action).
        if (stageView != null && isKeyHeld(0x10000))
        {
            resetKeys();
        }
    }

    /**
     * True if any of the given bits is held.
     */
    public static final boolean isKeyHeld(int keys)
    {
        if ((getHeldKeys() & keys) != 0)
        {
            return true;
        }
        return false;
    }

    public static final int getHeldKeys()
    {
        return heldKeys;
    }

    // Maps a key code (or, failing that, its game action) to key flags; k selects press, release or clear
    private final void handleKey(int i, int j, int k)
    {
        // l is the raw flag kept in pressedKeys and pendingKeys; i1 is the action flag kept in
        // heldKeys. For the keys 2, 4, 5, 6 and 8 they differ, so these digits act as directions
        // and fire. For example, '2' sets raw flag 4 but the held flag 0x1000, the same flag as
        // the UP game action.
        int l = 0;
        int i1 = 0;
        switch (i)
        {
            case -11:
                l = 0x200000;
                i1 = 0x200000;
                break;

            case -8:
                l = 0x1000000;
                i1 = 0x1000000;
                break;

            case -7:
                l = 0x800000;
                i1 = 0x800000;
                break;

            case -6:
                l = 0x400000;
                i1 = 0x400000;
                break;

            case 35:
                l = 2048;
                i1 = 2048;
                break;

            case 42:
                l = 1024;
                i1 = 1024;
                break;

            case 48:
                l = 1;
                i1 = 1;
                break;

            case 49:
                l = 2;
                i1 = 2;
                break;

            case 50:
                l = 4;
                i1 = 0x1000;
                break;

            case 51:
                l = 8;
                i1 = 8;
                break;

            case 52:
                l = 16;
                i1 = 0x4000;
                break;

            case 53:
                l = 32;
                i1 = 0x10000;
                break;

            case 54:
                l = 64;
                i1 = 0x8000;
                break;

            case 55:
                l = 128;
                i1 = 128;
                break;

            case 56:
                l = 256;
                i1 = 0x2000;
                break;

            case 57:
                l = 512;
                i1 = 512;
                break;
        }
        // The game action is used only when the raw code is unmapped. Its values are the MIDP
        // Canvas constants: UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8, GAME_A to GAME_D 9 to 12.
        if (l == 0 && j != 0)
        {
            switch (j)
            {
                case 1:
                    l = 0x1000;
                    i1 = 0x1000;
                    break;

                case 2:
                    l = 0x4000;
                    i1 = 0x4000;
                    break;

                case 5:
                    l = 0x8000;
                    i1 = 0x8000;
                    break;

                case 6:
                    l = 0x2000;
                    i1 = 0x2000;
                    break;

                case 8:
                    l = 0x10000;
                    i1 = 0x10000;
                    break;

                case 9:
                    l = 0x20000;
                    i1 = 0x20000;
                    break;

                case 10:
                    l = 0x40000;
                    i1 = 0x40000;
                    break;

                case 11:
                    l = 0x80000;
                    i1 = 0x80000;
                    break;

                case 12:
                    l = 0x100000;
                    i1 = 0x100000;
                    break;
            }
        }
        // Mode 1 presses, mode 2 releases, and mode 3 removes released keys from the pressed set.
        // The game thread clears these bits in resetKeys, so both hold the class lock.
        synchronized (GameCanvas2.class)
        {
            switch (k)
            {
                case 1:
                    pressedKeys |= l;
                    // For an unmapped key both flags stay 0, so nothing changes.
                    if (i1 != 0)
                    {
                        heldKeys |= i1;
                        return;
                    }
                    break;

                case 2:
                    pendingKeys |= l;
                    if (i1 != 0)
                    {
                        heldKeys &= ~i1;
                        return;
                    }
                    break;

                case 3:
                    // Removes every key released since the last mode-3 call from the pressed set.
                    pressedKeys &= ~pendingKeys;
                    pendingKeys = 0;
                    break;
            }
        }
    }

    public final void hideNotify()
    {
        // Leaving the screen mid-stage pauses it, unless a dialog already holds it paused.
        // Outside the intro, the pause menu also opens.
        if (screenState == 2 && stageView != null && !stageView.exiting)
        {
            stageView.pauseStart = System.currentTimeMillis();
            stageView.busy = true;
            // In the intro (lives 0), the stage stays on screen, paused, without the menu.
            if (GameState.lives != 0)
            {
                setScreenState((byte) 0);
                gameWorld.setScreen((byte)7);
            }
        }
        // Music is stopped only if it is playing; wasHidden records that it must be restarted
        // later.
        if (gameWorld.soundOn && gameWorld.soundPlayer.isPlaying())
        {
            wasHidden = true;
            gameWorld.soundPlayer.stop();
            System.out.println("hideNotify hideNotify hideNotify");
        }
    }

    public final void showNotify()
    {
        // Only a stage still on screen resumes here; the pause menu and the dialogs resume their
        // own pause.
        if (stageView != null && screenState == 2 && !stageView.exiting)
        {
            if (stageView.busy)
            {
                // pauseStart becomes the length of the pause, and startTime moves forward by that
                // amount, so paused time does not count. Paused at 10,000 ms and resumed at 13,000
                // ms, startTime gains 3000.
                stageView.pauseStart = System.currentTimeMillis() - stageView.pauseStart;
                stageView.startTime += stageView.pauseStart;
            }
            stageView.busy = false;
        }
        if (gameWorld.soundOn && wasHidden)
        {
            // Music restarts here only when no stage exists.
            if (stageView == null)
            {
                gameWorld.soundPlayer.play(0, true);
            }
            wasHidden = false;
        }
    }

}
