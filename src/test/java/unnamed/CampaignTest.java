package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

/** A campaign run from the mode menu through a won gate to the next gate's preparation. */
public class CampaignTest {

    @Test
    public void winsTheFirstGateThenPreparesTheNext() {
        startToMainMenu();
        // the state FirstRunTest ends in; the in-stage tutorial (records[1]) is still to come
        GameState.level = 1;
        GameState.lives = 1;
        press(FIRE);
        // 15 is the mode menu and 13 hero select, as on the challenge path; 14 follows hero select
        // in the campaign.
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
        assertEquals(0, s.storyIndex);
        assertEquals(0, s.stageIndex);
        // A gate starts at full energy.
        assertEquals(GameState.maxHp, s.player.energy);
        Role player = s.player;
        int money = GameState.money;
        winGate();
        assertTrue(s.cleared);
        assertEquals(1, GameState.records[1]);
        assertTrue(world().isVictory);
        GameCanvas w = world();
        // scene 0, gate 0: five zombies of kind 3, 10 each
        assertEquals(50, w.killScore);
        // Full energy gives 200, less gives a share of it rounded down: half energy gives 100.
        assertEquals(player.energy * 200 / GameState.maxHp, w.energyBonus);
        // Only the range is checked, as this bonus changes from run to run.
        assertTrue(w.distanceBonus >= 0 && w.distanceBonus <= 5 * 3);
        assertEquals(0, w.timeBonus);
        // All four bonuses are added to the money.
        assertEquals(money + w.killScore + w.distanceBonus + w.energyBonus + w.timeBonus, GameState.money);
        assertEquals(1, GameState.stageIndex);
        assertEquals(0, GameState.storyIndex);
        // The win is saved: the stored record matches the serialised game data.
        assertEquals(GameCanvas2.gameData.serialize(), Storage.loadString("CORPSE_DATA", null));

        // An owned shotgun with spent rounds, for the refill cost: no stage writes rounds back
        // to GameState.ammo, so the test puts them there.
        GameState.owned[2] = 1;
        // Five rounds below the limit, so a refill is needed.
        GameState.ammo[2] = GameState.bombLimit[2] - 5;
        press(FIRE);
        assertScreen(16);
        assertEquals(0, stage().storyIndex);
        assertEquals(1, stage().stageIndex);
        assertEquals(Scene.tollGateNum - 1, stage().lastStage);
        // tollGateNum is 3, so gate 2 is the scene's last.
        assertEquals(2, stage().lastStage);
        assertTrue(world().needsRefill);
        // The refill cost shown is the shotgun's supply price.
        assertEquals(WeaponConfig.supplyBombPrice[2], GameCanvas.upgradeCost);
    }
}
