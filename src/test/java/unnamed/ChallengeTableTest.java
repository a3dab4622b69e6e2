package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static unnamed.Phone.*;

import org.junit.Test;

/**
 * The high-score table keeps the five best totals in descending order; a new total goes
 * in before the first lower one, and the lowest falls off.
 */
public class ChallengeTableTest {

    @Test
    public void aTotalIsInsertedInOrderAndTheLowestFallsOff() {
        startToMainMenu();
        // skips the first run and the campaign; a full table from earlier challenges
        pastFirstRun();
        GameState.challengeUnlocked = 1;
        // The test counts on a total below 100000 and above 3.
        GameState.topScores = new int[] {100000, 3, 2, 1, 0};
        press(FIRE);
        press(DOWN);
        ChallengeTest.challengeToStage();
        playToEnd();
        assertScreen(19);
        int total = SessionState.points;
        // The new total goes in second and the 0 falls off.
        assertArrayEquals(new int[] {100000, total, 3, 2, 1}, GameState.topScores);
        // The updated table is saved.
        assertEquals(GameCanvas2.gameData.serialize(), Storage.loadString("CORPSE_DATA", ""));
    }
}
