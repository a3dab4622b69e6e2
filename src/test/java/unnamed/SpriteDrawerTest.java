/*
 * Drives SpriteDrawer objects by drawing them frame by frame onto an offscreen 240x320 image and
 * checks the flags and collisions each draw leaves behind. One Graphics is made after the phone
 * starts and shared by all tests, while each test builds its own sprites, so no sprite state
 * carries between tests. The tests cover how an animation ends and restarts, collisions against a
 * map of lane rows with one hit per attack, and sprite-to-sprite collisions as positions change.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Animations and collisions of the sprites as the stage uses them. */
public class SpriteDrawerTest {

    private static Graphics g;

    @BeforeClass
    public static void startPhone() {
        Phone.start();
        // Phone.start runs before any image is created.
        g = Image.createImage(240, 320).getGraphics();
    }

    @Test
    public void animationFinishesOnItsLastFrameAndCopiesKeepTheirOwnState() {
        SpriteDrawer bomb = new SpriteDrawer("bomb.sprite", "bomb.png");
        // The copy is taken before any draw, so it stays on its first frame while bomb runs on
        // alone.
        SpriteDrawer copy = new SpriteDrawer(bomb);
        int steps = bomb.getFrameCount();
        for (int i = 1; i < steps; i++) {
            SpriteDrawer.draw(g, bomb, 100, 100, 0);
            assertFalse(bomb.finished);
        }
        SpriteDrawer.draw(g, copy, 100, 100, 0);
        assertFalse(copy.finished);
        // The steps-th draw lands on the last frame and sets finished, and the next draw clears it
        // again, so finished marks only that single step.
        SpriteDrawer.draw(g, bomb, 100, 100, 0);
        assertTrue(bomb.finished);
        SpriteDrawer.draw(g, bomb, 100, 100, 0);
        assertFalse(bomb.finished);
        // Switching state rewinds to frame 0, and one full cycle of the new state ends finished
        // again.
        bomb.setState((byte) 1);
        assertEquals(0, bomb.frameIndex);
        for (int i = 0; i < bomb.getFrameCount(); i++) {
            SpriteDrawer.draw(g, bomb, 100, 100, 1);
        }
        assertTrue(bomb.finished);
    }

    @Test
    public void walkerMeetsTheBarrierOfItsLaneAndHitsOncePerAttack() {
        short[][] map = {{50, 105, 16, 40}, {50, 150, 16, 40}};
        SpriteDrawer walker = new SpriteDrawer("js3_s.sprite", "js3_s.png", -1);
        // Undrawn, and then drawn at x 120, the walker touches nothing; at x 75 it meets lane 0's
        // row but not lane 1's.
        assertFalse(walker.collides(map, 0, 0, 1));
        SpriteDrawer.draw(g, walker, 120, 145, 0);
        assertFalse(walker.collides(map, 0, 0, 1));
        SpriteDrawer.draw(g, walker, 75, 145, 0);
        assertTrue(walker.collides(map, 0, 0, 1));
        assertFalse(walker.collides(map, 1, 0, 1));
        walker.setState((byte) 1);
        int hits = 0;
        // Two full attack cycles in state 1 give exactly two hits, one per cycle, not one per
        // frame in contact.
        for (int i = 0; i < walker.getFrameCount() * 2; i++) {
            SpriteDrawer.draw(g, walker, 75, 145, 1);
            hits += walker.collides(map, 0, 1, 1) ? 1 : 0;
        }
        assertEquals(2, hits);
    }

    @Test
    public void grenadeFliesAlongTheLaneIntoAZombie() {
        SpriteDrawer zombie = new SpriteDrawer("js3_s.sprite", "js3_s.png");
        SpriteDrawer.draw(g, zombie, 180, 190, 0);
        // The grenade is drawn at one fixed point, so only its own frames can carry it into the
        // zombie at 180,190.
        SpriteDrawer grenade = new SpriteDrawer(new SpriteDrawer("bomb1.sprite", "bomb1.png"));
        boolean burst = false;
        for (int i = 0; i < grenade.getFrameCount() && !burst; i++) {
            SpriteDrawer.draw(g, grenade, 70, 160, 0);
            burst = grenade.collides(zombie);
        }
        assertTrue(burst);
        // Moved down to y 300, the zombie is out of reach of the grenade's current frame.
        SpriteDrawer.draw(g, zombie, 180, 300, 0);
        assertFalse(grenade.collides(zombie));
    }
}
