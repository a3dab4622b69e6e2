package unnamed;

import java.util.Random;

/**
 * Random choices for lanes, positions, transitions and the screen shake; both ends of a range
 * are included.
 */
public final class RandomUtil
{
  private static final Random random = new Random();

  /**
   * A number from a to b, both included.
   */
  public static final int nextInt(int a, int b)
  {
    // The remainder lies from -(b - a) to b - a, and abs folds it into 0 to b - a; nextInt(2, 4)
    // gives 2, 3 or 4.
    return a + Math.abs(random.nextInt() % (b - a + 1));
  }

  /**
   * A number from 0 to n, both included.
   */
  public static final int random(int n)
  {
    return nextInt(0, n);
  }
}
