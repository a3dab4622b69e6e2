package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

/**
 * A call (hideNotify, then showNotify) keeps the stage paused until the player goes on,
 * and the batch timer skips all of that time, not only the time the screen was hidden.
 */
public class PauseCallTest {

    @Test
    public void theBatchTimerSkipsTheWholePause() {
        startToMainMenu();
        pastFirstRun();
        campaignToStage();

        // a call in play: the pause menu stays after it until the player resumes
        long start = stage().startTime;
        // This is taken before hideNotify, so the time since then is an upper bound on the whole
        // pause.
        long hidden = System.currentTimeMillis();
        canvas.hideNotify();
        assertScreen(7);
        sleep(1000);
        canvas.showNotify();
        // The page must stay 7 after showNotify. This makes the expected shift at least 1000
        // hidden plus 2000 shown, which is 3000.
        sleep(2000);
        assertScreen(7);
        press(FIRE);
        PauseTest.awaitResumed();
        long moved = stage().startTime - start;
        assertTrue("moved " + moved, moved >= 3000 && moved <= System.currentTimeMillis() - hidden);

        // a call while the boost dialog is open: the dialog stays, and so does the pause
        start = stage().startTime;
        long opened = System.currentTimeMillis();
        press(SOFT_RIGHT);
        waitFor(new Condition() { public boolean holds() { return stage().exiting; } });
        canvas.hideNotify();
        sleep(1000);
        canvas.showNotify();
        sleep(1000);
        // While the boost dialog is open, the stage's screen state stays 2. It is not the menus'
        // 0.
        assertEquals(2, GameCanvas2.screenState);
        assertTrue(stage().exiting && stage().busy);
        press(SOFT_RIGHT);
        PauseTest.awaitResumed();
        moved = stage().startTime - start;
        // The expected shift is at least 1000 hidden plus 1000 after showNotify, which is 2000.
        assertTrue("moved " + moved, moved >= 2000 && moved <= System.currentTimeMillis() - opened);
    }
}
