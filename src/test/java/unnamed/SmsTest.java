package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Phone.*;

import org.junit.Test;

/** The second hero, a locked weapon and money ask for an SMS; the service refuses them. */
public class SmsTest {

    /** Presses "Спрос" on the open pay dialog and waits through the send status page. */
    static void sendAndReturnTo(int page) {
        press(SOFT_LEFT);
        assertScreen(24);
        // Waits until the send state leaves 0, so the status page has an answer before the next
        // page is checked.
        waitFor(new Condition() { public boolean holds() { return SmsSender.getSendState() != 0; } });
        assertScreen(page);
        // the status page's frame counts and saves a paid send after it has switched the page
        sleep(400);
    }

    @Test
    public void refusedSendsUnlockNothing() {
        startToMainMenu();
        pastFirstRun();
        press(FIRE);
        press(FIRE);
        assertScreen(13);
        press(RIGHT);
        press(FIRE);
        awaitDialog(5);
        sendAndReturnTo(13);
        // A refused send leaves the state at -1, and neither the unlock nor the pay count may
        // change.
        assertEquals(-1, SmsSender.getSendState());
        assertEquals(0, GameState.roleUnlocked);
        assertEquals(0, GameState.payCounts[0]);

        press(SOFT_RIGHT);
        press(LEFT);
        press(FIRE);
        assertScreen(14);
        assertEquals(0, world().selectedRole);
        press(SOFT_RIGHT);
        assertScreen(16);
        openWeaponsPage();
        assertEquals(1, GameState.records[0]);
        press(RIGHT, 3);
        press(FIRE);
        awaitDialog(6);
        assertEquals(4, world().selection);
        // Weapon 4 is locked, so the dialog asks for a pay that must also come to nothing.
        sendAndReturnTo(17);
        assertEquals(-1, SmsSender.getSendState());
        assertEquals(0, GameState.unlocked[4]);
        assertEquals(0, GameState.payCounts[1]);

        press(SOFT_RIGHT);
        press(LEFT, 3);
        press(FIRE);
        awaitDialog(7);
        sendAndReturnTo(17);
        assertEquals(-1, SmsSender.getSendState());
        assertEquals(0, GameState.money);
    }
}
