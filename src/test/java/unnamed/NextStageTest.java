package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

/** The last gate of a stage leads to the next stage's story page and its first gate. */
public class NextStageTest {

    @Test
    public void lastGateOfAStageOpensTheNextStage() {
        startToMainMenu();
        // the state after the first run and the in-stage tutorial, at the last gate of stage 0
        pastFirstRun();
        // Sets the last gate of stage 0, so that winning it ends the stage.
        GameState.stageIndex = 2;
        campaignToPreparation();
        assertEquals(2, stage().stageIndex);
        press(FIRE);
        press(FIRE);
        awaitStage();
        winGate();
        assertTrue(world().isVictory);
        // Winning the last gate moves to story 1 and restarts at gate 0. The result is saved at
        // once, as the next line checks.
        assertEquals(1, GameState.storyIndex);
        assertEquals(0, GameState.stageIndex);
        assertEquals(GameCanvas2.gameData.serialize(), Storage.loadString("CORPSE_DATA", null));
        press(FIRE);
        assertScreen(14);
        press(SOFT_RIGHT);
        assertScreen(16);
        assertEquals(1, stage().storyIndex);
        assertEquals(0, stage().stageIndex);
    }
}
