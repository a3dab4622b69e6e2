/*
 * Drives the main menu's sound, help and about entries by key presses. The game's state is static
 * and lives on between tests, so the MIDlet starts only once, and each test must end back on page
 * 2 for the next one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Before;
import org.junit.Test;

/** The sound setting, the help pages and the about page, from the main menu. */
public class MenuPagesTest {

    @Before
    public void onTheMainMenu() {
        // Only the first test finds no canvas; it answers the sound question with SOFT_LEFT, so
        // sound starts on.
        if (canvas == null) {
            start();
            press(SOFT_LEFT);
            assertTrue(world().soundOn);
            waitFor(new Condition() { public boolean holds() { return world().splashState == 1; } });
            press(FIRE);
        }
        assertScreen(2);
    }

    private static void choose(int entry) {
        while (world().selection != entry) {
            press(DOWN);
        }
        press(FIRE);
    }

    @Test
    public void soundPageSwitchesTheSoundOff() {
        choose(1);
        assertScreen(12);
        // The sound page opens on its first entry; the second switches sound off and goes back
        // with the menu cursor left on the sound entry.
        assertEquals(0, world().selection);
        press(DOWN);
        press(FIRE);
        assertScreen(2);
        assertFalse(world().soundOn);
        assertEquals(1, world().selection);
    }

    @Test
    public void helpShowsEveryPageOfEachCategory() {
        choose(2);
        assertScreen(4);
        for (int category = 0; category < 4; category++) {
            press(FIRE);
            assertScreen(21);
            assertEquals(category, world().category);
            for (int page = 1; page <= Messages.helpTitles[category].length; page++) {
                press(RIGHT);
                // RIGHT wraps round: with three pages the selections run 1, 2, 0.
                assertEquals(page % Messages.helpTitles[category].length, world().selection);
            }
            press(SOFT_RIGHT);
            assertScreen(4);
            assertEquals(category, world().selection);
            press(DOWN);
        }
        press(SOFT_RIGHT);
    }

    @Test
    public void aboutPageOpensAndGoesBack() {
        choose(3);
        assertScreen(3);
        press(SOFT_RIGHT);
        assertScreen(2);
        assertEquals(3, world().selection);
    }
}
