package unnamed;

import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

/** A grenade (0) still bursts on its zombie when the flamethrower (*) is fired after it. */
public class SpecialWeaponTest {

    @Test
    public void aGrenadeBurstsAfterAFlameFollowsIt() {
        startToMainMenu();
        pastFirstRun();
        // the flamethrower (4) and grenades (5) unlocked by paid sends, as a test's own call
        campaignToPreparation();
        openWeaponsPage();
        // From here sends go through, so both sends below are paid and unlock weapons 4 and 5.
        org.microemu.cldc.sms.Connection.allowSends = true;
        for (int weapon = 4; weapon <= 5; weapon++) {
            // Moves by the gap from the current selection, so the second pass needs one press,
            // from 4 to 5.
            press(RIGHT, weapon - world().selection);
            press(FIRE);
            awaitDialog(6);
            SmsTest.sendAndReturnTo(17);
        }
        weaponsPageToStage();
        final GameScreen s = stage();
        // goes to the lane of a zombie still out of the grenade's reach
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            assertTrue("no zombie came within reach", System.currentTimeMillis() < end);
            int lane = -1;
            int x = 0;
            for (int i = 0; i < s.laneTargets.length; i++) {
                Enemy target = s.laneTargets[i];
                // Only zombies between x 175 and 225 count; with several lanes holding one, the
                // last lane wins.
                if (target != null && target.x > 175 && target.x < 225) {
                    lane = i;
                    x = target.x;
                }
            }
            // Throws only once the player stands in that lane and the zombie is still short of
            // 215.
            if (lane == s.player.position && x < 215) {
                break;
            }
            if (s.busy) {
                // the new-weapon hints
                press(FIRE);
            } else if (lane >= 0 && lane != s.player.position) {
                press(lane < s.player.position ? UP : DOWN);
            } else {
                sleep(40);
            }
        }
        press('0');
        press(STAR);
        waitFor(new Condition() {
            public boolean holds() {
                Object[] effects = s.effects.toArray();
                for (int i = 0; i < effects.length; i++) {
                    // Kind 2 marks the burst; every effect is taken to be a Bomb.
                    if (((Bomb) effects[i]).kind == 2) {
                        return true;
                    }
                }
                return false;
            }
        }, 3000);
    }
}
