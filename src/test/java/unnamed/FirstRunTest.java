/*
 * Runs the first start: the intro screen, then the scripted demo battle with zero lives, then hero
 * select with one life, the pistol owned and a save written.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

/** The start pages, then the story intro, the scripted demo battle and hero select. */
public class FirstRunTest {

    @Test
    public void startsThenPlaysTheIntroAndTheDemoBattle() {
        startToMainMenu();
        press(FIRE);
        assertScreen(23);
        press(SOFT_RIGHT);
        awaitStage();
        assertEquals(0, GameState.lives);
        waitFor(new Condition() {
            // The demo is over once its step counter has gone past every scripted fire press.
            public boolean holds() { return canvas.subStep > GameCanvas2.FIRE_BTNS.length; }
        });
        assertScreen(23);
        assertEquals(1, world().introStep);
        press(SOFT_RIGHT);
        assertScreen(13);
        assertEquals(1, GameState.lives);
        assertEquals(1, GameState.owned[1]);
        assertEquals(0, GameState.owned[2]);
        assertTrue(Storage.loadString("CORPSE_DATA", "").startsWith("1~1~"));
    }
}
