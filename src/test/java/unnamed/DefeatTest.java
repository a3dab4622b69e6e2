/*
 * Takes the campaign to a gate's preparation page, confirms the dialog and then presses nothing
 * until the stage ends with the player's energy at zero. The defeat page must leave money and the
 * gate index as they were, and once its bonus phase reaches 1, fire must lead back to preparing
 * the same gate.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

/** A lost gate, from the preparation page to the defeat page and back to the same gate. */
public class DefeatTest {

    @Test
    public void standingStillLosesTheGate() {
        startToMainMenu();
        pastFirstRun();
        campaignToPreparation();
        press(FIRE);
        assertTrue(world().dialogOpen);
        assertEquals(2, GameCanvas.dialogType);
        press(FIRE);
        awaitStage();
        final GameScreen s = stage();
        int money = GameState.money;
        // This wait gets a longer timeout because the idle player's energy has to be worn down
        // with no input at all.
        waitFor(new Condition() {
            public boolean holds() { return s.exiting; }
        }, 180000);
        assertEquals(9, GameCanvas.dialogType);
        assertTrue(s.player.energy <= 0);
        assertTrue(s.ended);
        assertFalse(s.cleared);
        press(SOFT_RIGHT);
        assertScreen(6);
        assertFalse(world().isVictory);
        assertEquals(money, GameState.money);
        assertEquals(0, GameState.stageIndex);
        waitFor(new Condition() {
            public boolean holds() { return world().bonusPhase == 1; }
        });
        // fire plays the same gate again
        press(FIRE);
        assertScreen(16);
        assertEquals(0, stage().stageIndex);
    }
}
