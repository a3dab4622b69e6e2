package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Lanes, transitions and the shake offset are drawn from ranges that include both ends. */
public class RandomUtilTest {

    @Test
    public void rangesIncludeBothEndsAndNothingElse() {
        // Lanes fill indexes 1 to 3 and the shake fills 0 to 4, so 0 and 4 can only come from the
        // shake. Over 500 draws, a missing end points to an excluded bound.
        boolean[] seen = new boolean[5];
        for (int i = 0; i < 500; i++) {
            int lane = RandomUtil.nextInt(1, 3);
            assertTrue(lane >= 1 && lane <= 3);
            seen[lane] = true;
            int shake = RandomUtil.random(4);
            assertTrue(shake >= 0 && shake <= 4);
            seen[shake] = true;
        }
        for (int i = 0; i < seen.length; i++) {
            assertTrue("never drew " + i, seen[i]);
        }
    }
}
