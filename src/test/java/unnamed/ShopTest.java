/*
 * Plays the weapons page, page 17, by key presses from a fresh campaign given 3200 money, the
 * exact sum of the purchases made. It goes through the first-visit tutorial, the description
 * dialog, buying item 2 and three of its upgrades, one armour buy on item 0, then a buy with no
 * money left. assertSaved after each step shows that every change is written to the record store
 * at once.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

/** The weapons page of the preparation page, its tutorial, purchases and dialogs. */
public class ShopTest {

    @Test
    public void buysFromTheWeaponsPage() {
        startToMainMenu();
        // the state after the first run and the in-stage tutorial; the money is given: the
        // prices of what is bought below (shotgun 300, power 300, bomb limit 200, loader 400,
        // armour 2000)
        pastFirstRun();
        GameState.money = 3200;
        campaignToPreparation();
        press(DOWN);
        press(FIRE);
        assertScreen(17);
        final GameCanvas w = world();
        assertTrue(w.tutorialActive);
        assertEquals(1, w.selection);
        // FIRE pages the tutorial until it marks itself seen, capped at 30 presses so a stuck
        // tutorial fails the assert below instead of hanging.
        for (int i = 0; i < 30 && GameState.records[0] == 0; i++) {
            press(FIRE);
        }
        assertEquals(1, GameState.records[0]);
        assertEquals(3, w.tutorialIndex);
        assertFalse(w.tutorialActive);
        assertSaved();

        press(SOFT_LEFT);
        assertTrue(w.dialogOpen);
        assertEquals(4, GameCanvas.dialogType);
        assertEquals(Messages.weaponDescriptions[1], w.dialogText);
        press(SOFT_RIGHT);
        assertFalse(w.dialogOpen);

        press(RIGHT);
        assertEquals(2, w.selection);
        assertArrayEquals(new int[] {1}, GameCanvas.actionCodes[2]);
        assertArrayEquals(new int[] {300}, GameCanvas.actionPrices[2]);
        // Buying item 2 costs 300 (3200 - 300 = 2900), fills its ammo to the upper limit and
        // replaces the buy code with upgrade codes 3, 4 and 5.
        press(FIRE);
        assertEquals(1, GameState.owned[2]);
        assertEquals(WeaponConfig.upperLimits[2], GameState.ammo[2]);
        assertEquals(2900, GameState.money);
        assertArrayEquals(new int[] {3, 4, 5}, GameCanvas.actionCodes[2]);
        assertArrayEquals(new int[] {300, 200, 400}, GameCanvas.actionPrices[2]);
        assertSaved();

        press(FIRE);
        assertEquals(2, GameState.weaponLevel[2]);
        assertEquals(25 + 10, GameState.weaponPower[2]);
        assertEquals(2600, GameState.money);
        // The next power step costs 600, twice the first.
        assertEquals(600, GameCanvas.actionPrices[2][0]);
        assertSaved();

        press(DOWN);
        assertEquals(1, w.subSelection);
        press(FIRE);
        // Raising the bomb limit to 30 also fills the ammo to it; 2600 - 200 = 2400.
        assertEquals(1, GameState.bombLimitLevel[2]);
        assertEquals(30, GameState.bombLimit[2]);
        assertEquals(30, GameState.ammo[2]);
        assertEquals(2400, GameState.money);
        assertSaved();

        press(DOWN);
        assertEquals(2, w.subSelection);
        press(FIRE);
        assertEquals(1, GameState.installed[2]);
        assertEquals(2000, GameState.money);
        // Code 5 is bought once and leaves the list, so the cursor falls back to the first entry.
        assertArrayEquals(new int[] {3, 4}, GameCanvas.actionCodes[2]);
        assertEquals(0, w.subSelection);
        assertSaved();

        press(LEFT, 2);
        assertEquals(0, w.selection);
        assertArrayEquals(new int[] {2}, GameCanvas.actionCodes[0]);
        press(FIRE);
        // One armour buy spends the last 2000, takes armorLeft from 10 to 9 and raises hp and its
        // maximum to 4000.
        assertEquals(9, GameState.armorLeft[0]);
        assertEquals(4000, GameState.hp);
        assertEquals(4000, GameState.maxHp);
        assertEquals(0, GameState.money);
        assertSaved();

        // no money left: the purchase offers money for an SMS
        press(FIRE);
        assertTrue(w.dialogOpen);
        assertEquals(7, GameCanvas.dialogType);
        // The SMS offer leaves the armour count as it was; closing it keeps page 17.
        assertEquals(9, GameState.armorLeft[0]);
        press(SOFT_RIGHT);
        assertFalse(w.dialogOpen);
        assertEquals(17, w.screen);
        press(SOFT_RIGHT);
        assertScreen(16);
    }

    private static void assertSaved() {
        assertEquals(GameCanvas2.gameData.serialize(), Storage.loadString("CORPSE_DATA", null));
    }
}
