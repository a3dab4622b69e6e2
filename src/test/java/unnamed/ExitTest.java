/*
 * Picks the main menu's exit entry and checks that the game loop's running flag is cleared and
 * that its thread later finishes.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static unnamed.Phone.*;

import org.junit.Test;

/** Exit from the main menu ends the MIDlet. */
public class ExitTest {

    @Test
    public void exitEndsTheMidlet() {
        startToMainMenu();
        press(UP);
        press(FIRE);
        assertFalse(GameCanvas2.running);
        waitFor(new Condition() { public boolean holds() { return !gameThreadAlive(); } });
    }

    private static boolean gameThreadAlive() {
        // The ten extra slots leave room for threads started between activeCount and enumerate.
        Thread[] threads = new Thread[Thread.activeCount() + 10];
        int count = Thread.enumerate(threads);
        for (int i = 0; i < count; i++) {
            StackTraceElement[] stack = threads[i].getStackTrace();
            for (int j = 0; j < stack.length; j++) {
                // A thread counts as the game thread while any frame of its stack is in
                // GameCanvas2.
                if (stack[j].getClassName().equals(GameCanvas2.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
