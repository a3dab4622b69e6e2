package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Phone.*;

import org.junit.Test;

/** Winning the last gate of the last stage shows the ending, the thanks page, the menu. */
public class EndingTest {

    @Test
    public void lastGateOfTheLastStageEndsTheCampaign() {
        startToMainMenu();
        // The campaign at its last gate (stage 3, gate 2), with the first run and the in-stage
        // tutorial behind it; the pistol hits as hard as a player's bought weapons by then, so
        // the gate is won in reasonable time.
        pastFirstRun();
        GameState.storyIndex = 3;
        GameState.stageIndex = 2;
        GameState.weaponPower[1] = 150;
        campaignToPreparation();
        assertEquals(3, stage().storyIndex);
        assertEquals(2, stage().stageIndex);
        press(FIRE);
        press(FIRE);
        awaitStage();
        playToEnd();
        assertScreen(22);
        // the right soft key waits for the text to finish scrolling
        press(SOFT_RIGHT);
        // The screen does not change while the text is still scrolling.
        assertEquals(22, world().screen);
        // Winning the last gate unlocks the challenge, sets the campaign back to stage 0, gate 0
        // and saves it.
        assertEquals(1, GameState.challengeUnlocked);
        assertEquals(0, GameState.storyIndex);
        assertEquals(0, GameState.stageIndex);
        assertEquals(GameCanvas2.gameData.serialize(), Storage.loadString("CORPSE_DATA", null));
        waitFor(new Condition() {
            public boolean holds() { return TextRenderer.scrollFinished; }
        }, 60000);
        press(SOFT_RIGHT);
        assertScreen(2);
    }
}
