package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Phone.*;

import org.junit.Test;

/**
 * Money bought by SMS in challenge mode goes to the challenge's money, and a power
 * level bought with it makes the challenge's pistol hit harder.
 */
public class ChallengeWeaponTest {

    @Test
    public void aPowerLevelBoughtInTheChallengeCounts() {
        startToMainMenu();
        // skips the first run and the campaign
        pastFirstRun();
        GameState.challengeUnlocked = 1;
        press(FIRE);
        press(DOWN);
        press(FIRE);
        press(FIRE);
        assertScreen(18);
        press(SOFT_RIGHT);
        assertScreen(16);
        openWeaponsPage();
        // the pistol's first action is its next power level; no money yet, so money is offered
        press(FIRE);
        awaitDialog(7);
        // Lets the emulated SMS connection send, so the purchase completes.
        org.microemu.cldc.sms.Connection.allowSends = true;
        SmsTest.sendAndReturnTo(17);
        // The pack's 1000 goes to the challenge's money, not the campaign's.
        assertEquals(1000, SessionState.money);
        assertEquals(0, GameState.money);
        press(FIRE);
        // The purchase is made by the game thread, so the test waits for the money to drop.
        waitFor(new Condition() { public boolean holds() { return SessionState.money < 1000; } });
        // The first power level costs 200.
        assertEquals(800, SessionState.money);
        int damage = SessionState.weaponPower[1];
        // A power level adds its value to the weapon's base attack.
        assertEquals(WeaponConfig.attackValue[1] + WeaponConfig.powerLevelValues[1][0], damage);

        weaponsPageToStage();
        final GameScreen s = stage();
        waitFor(new Condition() {
            public boolean holds() {
                return s.laneTargets[0] != null || s.laneTargets[1] != null || s.laneTargets[2] != null;
            }
        });
        // The player moves to a lane with a target so the shot can hit it.
        while (s.laneTargets[s.player.position] == null) {
            press(s.laneTargets[0] != null ? UP : DOWN);
        }
        final Enemy target = s.laneTargets[s.player.position];
        final int health = target.health;
        // Fire is held until a hit lands, then released, so one hit is measured.
        canvas.keyPressed(FIRE);
        waitFor(new Condition() { public boolean holds() { return target.health != health; } });
        canvas.keyReleased(FIRE);
        assertEquals(damage, health - target.health);
    }
}
