package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static unnamed.Phone.*;

import org.junit.Test;

/** A send that goes through unlocks the second hero, counts it and saves it. */
public class SmsPaidTest {

    @Test
    public void aPaidSendUnlocksTheSecondHero() {
        startToMainMenu();
        // skips the first run: the intro and the demo battle
        GameState.level = 1;
        GameState.lives = 1;
        press(FIRE);
        press(FIRE);
        assertScreen(13);
        // The second hero is locked, so FIRE on it opens pay dialog 5.
        press(RIGHT);
        press(FIRE);
        awaitDialog(5);
        // The emulator's SMS connection lets sends through only when allowSends is set.
        org.microemu.cldc.sms.Connection.allowSends = true;
        SmsTest.sendAndReturnTo(13);
        assertEquals(1, SmsSender.getSendState());
        assertEquals(1, GameState.roleUnlocked);
        assertEquals(1, GameState.payCounts[0]);
        assertFalse(world().dialogOpen);
        // the saved fields: 7 numbers, unlocked (7), payCounts (7), challengeUnlocked, roleUnlocked, ...
        String[] saved = Storage.loadString("CORPSE_DATA", "").split("~");
        // Per the field order: 0-6 are the numbers, 7-13 unlocked, 14-20 payCounts and 21
        // challengeUnlocked. So 14 is payCounts[0] and 22 is roleUnlocked.
        assertEquals("1", saved[14]);
        assertEquals("1", saved[22]);

        // The cursor stays on the hero that was just unlocked.
        assertEquals(1, world().selection);
        press(FIRE);
        assertScreen(14);
        assertEquals(1, world().selectedRole);
    }
}
