package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

/** Job 4: a campaign run from the mode menu through a won gate to the next gate's preparation. */
public class CampaignTest {

    @Test
    public void winsTheFirstGateThenPreparesTheNext() {
        startToMainMenu();
        // the state FirstRunTest ends in; the in-stage tutorial (records[1]) is still to come
        GameState.level = 1;
        GameState.lives = 1;
        press(FIRE);
        assertScreen(15);
        press(FIRE);
        assertScreen(13);
        press(FIRE);
        assertScreen(14);
        assertEquals(0, world().selectedRole);
        press(SOFT_RIGHT);
        // the first gate of the campaign loads straight into play, with the in-stage tutorial
        awaitStage();
        GameScreen s = stage();
        assertEquals(0, s.stageIndex);
        assertEquals(0, s.levelIndex);
        assertEquals(GameState.maxTime, s.player.energy);
        Role player = s.player;
        int money = GameState.money;
        winGate();
        assertTrue(s.cleared);
        assertEquals(1, GameState.records[1]);
        assertTrue(world().isVictory);
        GameCanvas w = world();
        // scene 0, gate 0: five zombies of kind 3, 10 each
        assertEquals(50, w.scoreTotal);
        assertEquals(player.energy * 200 / GameState.maxTime, w.statMisses);
        assertTrue(w.statHits >= 0 && w.statHits <= 5 * 3);
        assertEquals(0, w.timeBonus);
        assertEquals(money + w.scoreTotal + w.statHits + w.statMisses + w.timeBonus, GameState.money);
        assertEquals(1, GameState.timeBonus);
        assertEquals(0, GameState.retries);
        assertEquals(GameCanvas2.gameData.serialize(), Storage.loadString("CORPSE_DATA", null));

        // An owned shotgun with spent rounds, for the refill cost: no stage writes rounds back
        // to GameState.levelScores, so the test puts them there.
        GameState.upgrades[2] = 1;
        GameState.levelScores[2] = GameState.levelFlags[2] - 5;
        press(FIRE);
        assertScreen(16);
        assertEquals(0, stage().stageIndex);
        assertEquals(1, stage().levelIndex);
        assertEquals(Scene.tollGateNum - 1, stage().lastStage);
        assertEquals(2, stage().lastStage);
        assertTrue(world().needsRefill);
        assertEquals(WeaponConfig.supplyBombPrice[2], GameCanvas.upgradeCost);
    }
}
