package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

/**
 * Challenge mode is locked until the campaign is cleared; then it plays the gates of
 * scene 4 with its own money, weapons and energy and fills the high-score table.
 */
public class ChallengeTest {

    /** From the mode menu's challenge entry through hero select and the high-score page to a stage. */
    static void challengeToStage() {
        press(FIRE);
        assertScreen(13);
        press(FIRE);
        assertScreen(18);
        // The right soft key leaves the high-score page for the preparation page.
        press(SOFT_RIGHT);
        assertScreen(16);
        assertEquals(4, stage().storyIndex);
        // As on the campaign's preparation page, the first fire opens a dialog and the second
        // starts the gate.
        press(FIRE);
        press(FIRE);
        awaitStage();
    }

    @Test
    public void opensAfterTheCampaignAndScoresAGate() {
        startToMainMenu();
        pastFirstRun();
        press(FIRE);
        assertScreen(15);
        press(DOWN);
        press(FIRE);
        // While locked, the challenge entry shows dialog 0 and starts no session.
        awaitDialog(0);
        assertFalse(SessionState.active);
        press(SOFT_RIGHT);

        // skips the campaign: its last stage cleared
        GameState.challengeUnlocked = 1;
        challengeToStage();
        assertTrue(SessionState.active);
        // The challenge has its own money and weapons, apart from GameState.
        assertEquals(0, SessionState.money);
        // Seven weapon slots, with only slots 0 and 1 owned.
        assertArrayEquals(new int[] {1, 1, 0, 0, 0, 0, 0}, SessionState.owned);
        assertEquals(SessionState.maxHp, stage().player.energy);

        playToEnd();
        assertScreen(19);
        assertEquals(1, SessionState.stageIndex);
        assertTrue(SessionState.points > 0);
        // The points are paid in as challenge money.
        assertEquals(SessionState.points, SessionState.money);
        // On an empty table the total goes to the top.
        assertArrayEquals(new int[] {SessionState.points, 0, 0, 0, 0}, GameState.topScores);
        // The campaign's money and weapons are left as they were.
        assertEquals(0, GameState.money);
        assertArrayEquals(new int[] {1, 1, 0, 0, 0, 0, 0}, GameState.owned);
    }
}
