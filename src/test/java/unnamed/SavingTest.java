package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

/** A run's progress is in the record store and comes back from it. */
public class SavingTest {

    @Test
    public void progressOfARunIsRestored() {
        startToMainMenu();
        // the state after the first run, the in-stage tutorial and the shop's tutorial
        pastFirstRun();
        GameState.records[0] = 1;
        // The three presses go through the mode menu, the campaign and the first hero, which leads
        // to the story page.
        press(FIRE);
        press(FIRE);
        press(FIRE);
        assertScreen(14);
        press(SOFT_RIGHT);
        assertScreen(16);
        press(FIRE);
        press(FIRE);
        awaitStage();
        winGate();
        int earned = GameState.money;
        assertTrue(earned > 0);
        // FIRE on the result page goes back to the preparation page.
        press(FIRE);
        assertScreen(16);
        press(DOWN);
        press(FIRE);
        assertScreen(17);
        // given: the rest of the shotgun's price
        GameState.money += WeaponConfig.buyPrice[2];
        // RIGHT moves to item 2, and FIRE buys it.
        press(RIGHT);
        press(FIRE);
        assertEquals(1, GameState.owned[2]);

        String saved = Storage.loadString("CORPSE_DATA", null);
        // Clears the statics the way a fresh start would.
        GameState.resetState();
        assertEquals(0, GameState.owned[2]);
        assertEquals(0, GameState.money);
        // stands in for the next start
        GameCanvas2.gameData.deserialize(saved);
        assertEquals(1, GameState.level);
        assertEquals(1, GameState.lives);
        assertEquals(0, GameState.storyIndex);
        // The won gate has moved the campaign to gate 1.
        assertEquals(1, GameState.stageIndex);
        assertEquals(earned, GameState.money);
        assertEquals(1, GameState.owned[2]);
        // Buying fills the ammo up to the weapon's limit, and that value is saved.
        assertEquals(WeaponConfig.upperLimits[2], GameState.ammo[2]);
        assertEquals(1, GameState.records[0]);
        assertEquals(1, GameState.records[1]);
        // The save and load round trip gives back the same string.
        assertEquals(saved, GameCanvas2.gameData.serialize());
    }
}
