package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animated sprite over one sheet image. The .sprite file is plain text, one entry a line:
 * <pre>
 * frame x y w h ax ay   a rectangle of the sheet; its point (ax, ay) is drawn at the x, y given
 * anim f f f ...        an animation: the frames it shows, one per draw call
 * </pre>
 * Frames and animations are numbered from 0 in the order they are listed; lines starting with
 * '#' are comments. A copy shares the sheet and its tables but keeps its own animation state.
 */
public final class SpriteDrawer
{
  /**
   * Set by the owners to say how they keep the sheet; nothing reads them.
   */
  public boolean shared = false;
  public boolean persistent = false;
  public boolean loaded = false;
  /**
   * True when the last draw showed the last frame of its animation; the animation then starts
   * over at the next draw.
   */
  public boolean finished = false;
  /**
   * Step of the current animation that the next draw shows.
   */
  public int frameIndex = 0;
  private Image image = null;
  private short[][] frames = null;
  private byte[][] animations = null;
  private int animation = 0;
  /**
   * Frame and place of the last draw, for the collision tests; -1 before the first draw.
   */
  private int lastFrame = -1;
  private int lastX = 0;
  private int lastY = 0;

  public SpriteDrawer(String spriteFile, String imageFile)
  {
    this(spriteFile, imageFile, -1);
  }

  /**
   * imageIndex picks the sheet's variant as Storage.createImageAt does; -1 is the sheet itself.
   */
  public SpriteDrawer(String spriteFile, String imageFile, int imageIndex)
  {
    this.image = ImageLoader.loadImageAt(imageFile, imageIndex);
    Vector frameLines = new Vector();
    Vector animationLines = new Vector();
    // Only lines whose first word is "frame" or "anim" are kept, which skips the '#' comment
    // lines.
    String[] lines = StringUtils.split(new String(Storage.readBytes(spriteFile)), '\n');
    for (int i = 0; i < lines.length; i++) {
      String[] words = StringUtils.split(lines[i], ' ');
      if (words[0].equals("frame")) {
        frameLines.addElement(words);
      }
      else if (words[0].equals("anim")) {
        animationLines.addElement(words);
      }
    }
    // Each frame keeps six values in file order: x, y, w, h, ax, ay; drawFrame, getWidth,
    // getHeight and overlaps read them by these indices.
    this.frames = new short[frameLines.size()][6];
    for (int i = 0; i < this.frames.length; i++) {
      String[] words = (String[])frameLines.elementAt(i);
      for (int j = 0; j < 6; j++) {
        // words[0] is the keyword, so the values start at words[1]; a missing or non-numeric value
        // throws.
        this.frames[i][j] = Short.parseShort(words[j + 1]);
      }
    }
    this.animations = new byte[animationLines.size()][];
    for (int i = 0; i < this.animations.length; i++) {
      String[] words = (String[])animationLines.elementAt(i);
      // An "anim" line with no frame numbers gives an empty animation, and draw then fails on it.
      this.animations[i] = new byte[words.length - 1];
      for (int j = 0; j < this.animations[i].length; j++) {
        // Frame numbers are stored as bytes, so an animation can name frames 0 to 127 only.
        this.animations[i][j] = Byte.parseByte(words[j + 1]);
      }
    }
  }

  /**
   * The copy starts at animation 0, step 0, with no last draw, so collides is false until it
   * draws.
   */
  public SpriteDrawer(SpriteDrawer other)
  {
    this.image = other.image;
    this.frames = other.frames;
    this.animations = other.animations;
  }

  /**
   * Draws the next frame of animation anim at x, y; another animation than the last one starts
   * from its first frame.
   */
  public static final void draw(Graphics g, SpriteDrawer sprite, int x, int y, int anim)
  {
    if (anim != sprite.animation) {
      sprite.setState((byte)anim);
    }
    byte[] steps = sprite.animations[anim];
    // frameIndex is public and may be left past the end, so it wraps to the first step.
    if (sprite.frameIndex >= steps.length) {
      sprite.frameIndex = 0;
    }
    sprite.drawFrame(g, x, y, steps[sprite.frameIndex]);
    // Recorded after drawing so the collision tests use the frame just shown.
    sprite.lastFrame = steps[sprite.frameIndex];
    sprite.lastX = x;
    sprite.lastY = y;
    // With 3 steps the draws show steps 0, 1, 2, 0...; finished is true only on the draw of step
    // 2, and on every draw of a one-step animation.
    sprite.finished = sprite.frameIndex == steps.length - 1;
    sprite.frameIndex = sprite.finished ? 0 : sprite.frameIndex + 1;
  }

  /**
   * Shows animation anim from its first frame at the next draw.
   */
  public final void setState(byte anim)
  {
    this.animation = anim;
    reset();
  }

  public final void reset()
  {
    this.frameIndex = 0;
    this.finished = false;
  }

  /**
   * The frame that the current animation shows at the given step.
   */
  public final int getFrameIndex(int step)
  {
    return this.animations[this.animation][step];
  }

  /**
   * The number of steps of the current animation.
   */
  public final int getFrameCount()
  {
    return this.animations[this.animation].length;
  }

  public final int getWidth(int frame)
  {
    return this.frames[frame][2];
  }

  public final int getHeight(int frame)
  {
    return this.frames[frame][3];
  }

  /**
   * Draws one frame of the sheet with its point at x, y, outside any animation.
   */
  public final void drawFrame(Graphics g, int x, int y, int frame)
  {
    short[] f = this.frames[frame];
    // The anchor point lands on x, y: a frame with ax 8, ay 16 drawn at (100, 50) has its top left
    // at (92, 34).
    g.drawRegion(this.image, f[0], f[1], f[2], f[3], 0, x - f[4], y - f[5], Graphics.TOP | Graphics.LEFT);
  }

  /**
   * Whether the frames of the last draws of the two sprites overlap.
   */
  public final boolean collides(SpriteDrawer other)
  {
    if (this.lastFrame < 0 || other.lastFrame < 0) {
      return false;
    }
    short[] f = other.frames[other.lastFrame];
    // This sprite's last frame is tested against the other's rectangle, with no reach.
    return overlaps(other.lastX - f[4], other.lastY - f[5], f[2], f[3], 0);
  }

  /**
   * Whether the frame of the last draw comes within reach pixels of map[row] (x, y, w, h). With
   * onEnd set, only the draw that ended the animation counts, so an attack lands once a round.
   */
  public final boolean collides(short[][] map, int row, int onEnd, int reach)
  {
    // A nonzero onEnd counts only the draw that showed the animation's last step.
    if (this.lastFrame < 0 || (onEnd != 0 && !this.finished)) {
      return false;
    }
    return overlaps(map[row][0], map[row][1], map[row][2], map[row][3], reach);
  }

  private boolean overlaps(int x, int y, int w, int h, int reach)
  {
    short[] f = this.frames[this.lastFrame];
    int left = this.lastX - f[4];
    int top = this.lastY - f[5];
    // Reach widens the test only horizontally, and touching edges do not count: a frame from x 0
    // to 10 against a box at x 10 misses with reach 0 and hits with reach 1.
    return left < x + w + reach && x < left + f[2] + reach && top < y + h && y < top + f[3];
  }
}
