/*
 * One test takes a stage through pausing, resuming, leaving the screen, the sound page,
 * restarting, the boost dialog and quitting, each step starting where the last one ended.
 * awaitResumed, which the other pause test classes call too, waits for screen state 2 with the
 * stage not busy.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

/** The pause menu, the boost dialog and the pause on leaving the screen. */
public class PauseTest {

    /** Waits until the stage runs again after a pause. */
    static void awaitResumed() {
        waitFor(new Condition() {
            public boolean holds() { return GameCanvas2.screenState == 2 && !stage().busy; }
        });
    }

    @Test
    public void pausesResumesRestartsSwitchesSoundAndLeaves() {
        startToMainMenu();
        pastFirstRun();
        campaignToStage();

        long start = stage().startTime;
        press(SOFT_LEFT);
        assertScreen(7);
        assertTrue(stage().busy);
        long paused = stage().pauseStart;
        sleep(2000);
        press(FIRE);
        awaitResumed();
        // Resuming moves startTime on by the time paused: at least the 2000 ms slept, at most the
        // time since pauseStart.
        long moved = stage().startTime - start;
        assertTrue("moved " + moved, moved >= 2000 && moved <= System.currentTimeMillis() - paused);

        // Leaving the screen while already paused keeps the pause menu and the busy flag.
        canvas.hideNotify();
        assertScreen(7);
        assertTrue(stage().busy);

        press(DOWN, 2);
        press(FIRE);
        assertScreen(11);
        press(UP);
        press(FIRE);
        assertScreen(7);
        assertTrue(world().soundOn);

        GameScreen before = stage();
        press(UP);
        press(FIRE);
        assertScreen(16);
        // Restart builds a new stage object rather than reusing the old one.
        assertNotSame(before, stage());
        press(FIRE);
        press(FIRE);
        awaitStage();

        press(SOFT_RIGHT);
        waitFor(new Condition() { public boolean holds() { return stage().exiting; } });
        assertEquals(8, GameCanvas.dialogType);
        assertTrue(stage().busy);
        // The boost dialog puts one text box up, and closing it with SOFT_RIGHT takes it away and
        // resumes play.
        assertEquals(1, TextBox.count());
        press(SOFT_RIGHT);
        awaitResumed();
        assertFalse(stage().exiting);
        assertEquals(0, TextBox.count());

        press(SOFT_LEFT);
        assertScreen(7);
        press(UP);
        press(FIRE);
        waitFor(new Condition() { public boolean holds() { return GameCanvas.dialogType == 3; } });
        assertTrue(world().dialogOpen);
        press(SOFT_LEFT);
        assertScreen(2);
        assertNull(stage());
    }
}
