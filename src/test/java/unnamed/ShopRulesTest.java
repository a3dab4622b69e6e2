/*
 * Checks the shop's rules by calling applyUpgrade directly rather than pressing keys, with the
 * game started once for the class. actionCodes[item] lists the codes the item offers and
 * actionPrices[item] their prices at the same index; a list is null once nothing is left to buy.
 * buyAll repeats one code until it drops out of the list and returns the count, so each limit
 * shows as a number of purchases.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The shop's rules, through the weapons page's own code (applyUpgrade, then the lists
 * rebuilt as page 17 does): prices paid as listed, levels and limits that stop at their maximum.
 */
public class ShopRulesTest {

    @BeforeClass
    public static void startGame() {
        startToMainMenu();
    }

    @Before
    public void freshCampaign() {
        // The lists are built from GameState, so they are rebuilt after the reset or they would
        // still show the last test's purchases.
        GameState.resetState();
        world().rebuildActionLists();
    }

    @Test
    public void everyActionStopsAtItsLimit() {
        GameState.money = 100000;
        // Two power steps take item 1 from level 1 to 3 at 5 power each, 10 to 20.
        assertEquals(2, buyAll(1, 3));
        assertEquals(3, GameState.weaponLevel[1]);
        assertEquals(10 + 5 + 5, GameState.weaponPower[1]);
        assertArrayEquals(new int[] {5}, GameCanvas.actionCodes[1]);

        assertEquals(1, buyAll(2, 1));
        assertEquals(2, buyAll(2, 3));
        assertEquals(25 + 10 + 10, GameState.weaponPower[2]);
        assertEquals(2, buyAll(2, 4));
        assertEquals(20 + 10 + 10, GameState.bombLimit[2]);
        assertEquals(40, GameState.ammo[2]);
        assertEquals(1, buyAll(2, 5));
        assertNull(GameCanvas.actionCodes[2]);

        assertEquals(1, buyAll(3, 1));
        assertEquals(2, buyAll(3, 4));
        assertEquals(90 + 30 + 30, GameState.bombLimit[3]);

        // Ten armour buys use all ten armour counts, each adding 1000 to both hp and its maximum:
        // 3000 becomes 13000.
        assertEquals(10, buyAll(0, 2));
        assertEquals(0, GameState.armorLeft[0]);
        assertEquals(3000 + 10 * 1000, GameState.maxHp);
        assertEquals(3000 + 10 * 1000, GameState.hp);
        assertNull(GameCanvas.actionCodes[0]);

        for (int i = 4; i < 7; i++) {
            assertArrayEquals(new int[] {0}, GameCanvas.actionCodes[i]);
        }
        assertEquals(GameCanvas2.gameData.serialize(), Storage.loadString("CORPSE_DATA", null));
    }

    @Test
    public void aPurchaseShortOfMoneyChangesNothing() {
        GameState.owned[2] = 1;
        world().rebuildActionLists();
        int[][] buys = {{0, 2}, {1, 3}, {1, 5}, {2, 3}, {2, 4}, {2, 5}, {3, 1}};
        for (int[] buy : buys) {
            int index = indexOf(GameCanvas.actionCodes[buy[0]], buy[1]);
            // One short of the listed price: the refused buy must leave the serialized state as it
            // was.
            GameState.money = GameCanvas.actionPrices[buy[0]][index] - 1;
            String before = GameCanvas2.gameData.serialize();
            assertFalse(world().applyUpgrade(buy[0], buy[1]));
            assertEquals(before, GameCanvas2.gameData.serialize());
        }
        // a locked weapon asks for its own SMS instead
        assertFalse(world().applyUpgrade(4, 0));
        assertEquals(6, GameCanvas.dialogType);
        assertEquals(Messages.payPrompts[1], world().dialogText);
        // Closed by hand, since the game state is shared and a later test would find the dialog
        // open.
        world().dialogOpen = false;
        GameCanvas.dialogType = -1;
    }

    /** Buys the action as long as the weapon's list offers it; returns how many times. */
    private static int buyAll(int item, int code) {
        GameCanvas w = world();
        int count = 0;
        for (int index; (index = indexOf(GameCanvas.actionCodes[item], code)) >= 0; count++) {
            // Stops a list that never drops the code from looping forever.
            assertTrue(count < 20);
            int money = GameState.money;
            int price = GameCanvas.actionPrices[item][index];
            // The cursor is put on the bought code, as on page 17, so the check below can see
            // whether it still points into the shrunken list.
            w.subSelection = index;
            assertTrue(w.applyUpgrade(item, code));
            w.buildDisplayCodes();
            w.rebuildActionLists();
            assertEquals(money - price, GameState.money);
            // page 17 draws actionCodes[item][subSelection]
            assertTrue(GameCanvas.actionCodes[item] == null || w.subSelection < GameCanvas.actionCodes[item].length);
        }
        return count;
    }

    private static int indexOf(int[] codes, int code) {
        for (int i = 0; codes != null && i < codes.length; i++) {
            if (codes[i] == code) {
                return i;
            }
        }
        return -1;
    }
}
