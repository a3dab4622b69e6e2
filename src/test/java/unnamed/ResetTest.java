package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static unnamed.Phone.*;

import org.junit.Test;

/** The reset entry starts the campaign over but keeps paid unlocks, scores and the table. */
public class ResetTest {

    @Test
    public void resetStartsOverAndKeepsWhatWasPaidAndScored() {
        startToMainMenu();
        // skips a campaign played into stage 2, gate 3, with a paid hero and weapon 4
        // and two challenges in the table
        pastFirstRun();
        GameState.storyIndex = 1;
        GameState.stageIndex = 2;
        GameState.money = 700;
        GameState.challengeUnlocked = 1;
        GameState.roleUnlocked = 1;
        GameState.unlocked[4] = 1;
        GameState.payCounts[0] = 1;
        GameState.payCounts[1] = 1;
        GameState.topScores = new int[] {900, 400, 0, 0, 0};
        press(FIRE);
        assertScreen(15);
        // The third entry of the mode menu is reset. Dialog 1 asks for confirmation, and SOFT_LEFT
        // confirms.
        press(DOWN, 2);
        press(FIRE);
        awaitDialog(1);
        press(SOFT_LEFT);
        assertScreen(23);

        // Level stays 1 because the first run is not played again.
        assertEquals(1, GameState.level);
        assertEquals(0, GameState.storyIndex);
        assertEquals(0, GameState.stageIndex);
        assertEquals(0, GameState.money);
        // After the reset the first five weapons are unlocked and the last two are locked.
        assertArrayEquals(new int[] {1, 1, 1, 1, 1, 0, 0}, GameState.unlocked);
        assertEquals(1, GameState.roleUnlocked);
        assertArrayEquals(new int[] {1, 1, 0, 0, 0, 0, 0}, GameState.payCounts);
        assertEquals(1, GameState.challengeUnlocked);
        assertArrayEquals(new int[] {900, 400, 0, 0, 0}, GameState.topScores);
        // The reset is saved at once.
        assertEquals(GameCanvas2.gameData.serialize(), Storage.loadString("CORPSE_DATA", ""));
    }
}
