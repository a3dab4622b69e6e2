package unnamed;

import static unnamed.Phone.*;

import org.junit.Test;

/**
 * A closed boost dialog must not keep the menu cursor across pages (setScreen keeps it
 * only while a pay dialog is open): restart from the pause menu opens the preparation page on
 * its first entry.
 */
public class PauseCursorTest {

    @Test
    public void restartAfterTheBoostDialogStartsOnTheFirstEntry() {
        startToMainMenu();
        pastFirstRun();
        campaignToStage();

        // SOFT_RIGHT opens the boost dialog, and the second SOFT_RIGHT closes it.
        press(SOFT_RIGHT);
        waitFor(new Condition() { public boolean holds() { return stage().exiting; } });
        press(SOFT_RIGHT);
        PauseTest.awaitResumed();
        // SOFT_LEFT pauses, and the second entry of the pause menu is restart.
        press(SOFT_LEFT);
        assertScreen(7);
        press(DOWN);
        press(FIRE);
        assertScreen(16);
        // "to battle", confirmed: with the cursor left on the second entry this opens the weapons
        press(FIRE);
        // The second FIRE confirms "to battle".
        press(FIRE);
        awaitStage();
    }
}
