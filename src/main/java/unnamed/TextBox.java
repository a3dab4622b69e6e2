package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Wrapped text drawn in one colour and font.
 * An instance is a text style that draws a block of text inside the current clip (draw). The
 * static side keeps numbered scrolling text boxes (create, paintBox, scroll) that use such a
 * style; ids are 0, 1, 2... in creation order until reset.
 */
public final class TextBox {
  /**
   * Anchor bits. The low bits give each line's horizontal alignment against x, the high bits
   * give where the block of lines sits against y. GameCanvas passes 1025 (centred on both),
   * 1026 (left edge at x, block centred on y), 2050 (left edge at x, block top at y) and 4098
   * (left edge at x, block bottom at y).
   */
  public static final int LINE_CENTER = 1;
  public static final int LINE_LEFT = 2;
  public static final int BLOCK_CENTER = 1024;
  public static final int BLOCK_TOP = 2048;
  public static final int BLOCK_BOTTOM = 4096;
  /**
   * Layout of the short[] returned by getBox. Entries 0 to 3 are in screen coordinates.
   */
  public static final int X = 0;
  public static final int Y = 1;
  public static final int W = 2;
  public static final int H = 3;
  /** Anchor bits, as above; the block bits only matter when the whole text fits. */
  public static final int ANCHOR = 4;
  /** Extra pixels between two lines. */
  public static final int LINE_GAP = 5;
  /** Pixels left empty inside the box on every side. */
  public static final int PADDING = 6;
  /** Index of the first visible line, changed by scroll. */
  public static final int FIRST_LINE = 7;
  /** Number of wrapped lines. */
  public static final int LINE_COUNT = 8;
  /** Number of whole lines that fit in the box. */
  public static final int VISIBLE_LINES = 9;
  /** Height of one line plus the gap. */
  public static final int LINE_STEP = 10;
  /** 1 when paintBox may draw the box; 0 when it is made. GameCanvas sets it on every frame. */
  public static final int SHOWN = 11;
  private static final int BOX_SIZE = 12;
  /**
   * Box data (short[]), by id.
   */
  private static Vector boxes = new Vector();
  /**
   * Wrapped lines of each box (String[]), by id.
   */
  private static Vector boxLines = new Vector();
  /**
   * Style of each box (TextBox), by id.
   */
  private static Vector boxStyles = new Vector();
  /**
   * Text colour, 0xRRGGBB.
   */
  public final int color;
  /**
   * Text font.
   */
  public final Font font;
  /**
   * @param color int
   * @param font Font
   */
  public TextBox(final int color, final Font font) {
    this.color = color;
    this.font = font;
  }
  /**
   * Draws text wrapped to the width of the current clip. x and y are relative to the clip
   * origin.
   * @param g Graphics
   * @param x int
   * @param y int
   * @param text String
   * @param anchor int
   */
  public final void draw(final Graphics g, final int x, final int y,
                         final String text, final int anchor) {
    if (text == null) {
      return;
    }
    // Wrapping uses the clip width and the font's line height, with no line gap.
    Vector lines = TextRenderer.wrapText(font, text, g.getClipWidth());
    int lineHeight = font.getHeight();
    // y counts from the top of the clip.
    int top = g.getClipY() + y;
    if ((anchor & BLOCK_CENTER) != 0) {
      // For 3 lines of a 12 px font the block is 36 high, so its top moves up 18.
      top -= lines.size() * lineHeight / 2;
    }
    else if ((anchor & BLOCK_BOTTOM) != 0) {
      top -= lines.size() * lineHeight;
    }
    g.setFont(font);
    g.setColor(color);
    for (int i = 0; i < lines.size(); i++) {
      drawLine(g, lines.elementAt(i).toString(), g.getClipX() + x,
               top + i * lineHeight, anchor);
    }
  }
  /**
   * Draws one line with its top at y, aligned on x by the low anchor bits.
   * @param g Graphics
   * @param line String
   * @param x int
   * @param y int
   * @param anchor int
   */
  private static void drawLine(final Graphics g, final String line,
                               final int x, final int y, final int anchor) {
    int align;
    // Any anchor without LINE_CENTER is left aligned; the LINE_LEFT bit itself is not tested.
    if ((anchor & LINE_CENTER) != 0) {
      align = Graphics.HCENTER;
    }
    else {
      align = Graphics.LEFT;
    }
    // TOP makes y the top of the line.
    g.drawString(line, x, y, align | Graphics.TOP);
  }
  /**
   * Makes a new box and gives it the next id.
   * @param text String the text, wrapped once here
   * @param x int left of the box on screen
   * @param y int top of the box on screen
   * @param w int width of the box
   * @param h int height of the box
   * @param firstLine int first visible line when the box is made (0 = top)
   * @param unused1 int not used (GameCanvas passes 0)
   * @param anchor int alignment bits, as for draw; the block bits place text that fits
   * @param lineGap int extra pixels between two lines
   * @param unused2 int not used (GameCanvas passes 0)
   * @param padding int pixels left empty inside the box on every side
   * @param style TextBox colour and font
   * @param autoScroll boolean text that scrolls by itself; not supported and ignored
   * (GameCanvas passes false)
   * @return int the id of the new box
   */
  public static final int create(final String text, final int x, final int y,
                                 final int w, final int h,
                                 final int firstLine, final int unused1,
                                 final int anchor, final int lineGap,
                                 final int unused2, final int padding,
                                 final TextBox style,
                                 final boolean autoScroll) {
    // The text is wrapped once, to the width inside the padding; the lines are not wrapped again
    // later.
    Vector wrapped = TextRenderer.wrapText(style.font, text, w - 2 * padding);
    String[] lines = new String[wrapped.size()];
    wrapped.copyInto(lines);
    // With a 12 px font and lineGap 2 the step is 14; a box 60 high with padding 4 shows (60 - 8 +
    // 2) / 14 = 3 lines.
    int step = style.font.getHeight() + lineGap;
    // The last line needs no gap below it.
    int visible = (h - 2 * padding + lineGap) / step;
    // A box shorter than one line still shows one.
    if (visible < 1) {
      visible = 1;
    }
    short[] box = new short[BOX_SIZE];
    // Every entry is a short, so positions, sizes and counts must stay within -32768 to 32767.
    box[X] = (short) x;
    box[Y] = (short) y;
    box[W] = (short) w;
    box[H] = (short) h;
    box[ANCHOR] = (short) anchor;
    box[LINE_GAP] = (short) lineGap;
    box[PADDING] = (short) padding;
    box[LINE_COUNT] = (short) lines.length;
    box[VISIBLE_LINES] = (short) visible;
    box[LINE_STEP] = (short) step;
    box[FIRST_LINE] = (short) Math.max(0, Math.min(firstLine, lastFirstLine(box)));
    box[SHOWN] = 0;
    // The three vectors grow together, so one id indexes all three.
    boxes.addElement(box);
    boxLines.addElement(lines);
    boxStyles.addElement(style);
    return boxes.size() - 1;
  }
  /**
   * Highest first visible line: the one that puts the last line at the bottom of the box.
   * @param box short[]
   * @return int
   */
  private static int lastFirstLine(final short[] box) {
    // Text that fits gives 0, so it cannot scroll.
    return Math.max(0, box[LINE_COUNT] - box[VISIBLE_LINES]);
  }
  /**
   * @param id int
   * @return short[] the box data, laid out as the entry constants above; null if there is no
   * such box
   */
  public static final short[] getBox(final int id) {
    if (id < 0 || id >= boxes.size()) {
      return null;
    }
    return (short[]) boxes.elementAt(id);
  }
  /**
   * Draws the box's visible lines, clipped to the box, if its SHOWN entry is set. The clip is
   * left on the box.
   * @param g Graphics
   * @param id int
   */
  public static final void paintBox(final Graphics g, final int id) {
    short[] box = getBox(id);
    if (box == null || box[SHOWN] == 0) {
      return;
    }
    String[] lines = (String[]) boxLines.elementAt(id);
    TextBox style = (TextBox) boxStyles.elementAt(id);
    int pad = box[PADDING];
    int innerX = box[X] + pad;
    int innerW = box[W] - 2 * pad;
    int innerH = box[H] - 2 * pad;
    int first = box[FIRST_LINE];
    // When the text fits, end stops at the last line.
    int end = Math.min(first + box[VISIBLE_LINES], lines.length);
    int anchor = box[ANCHOR];
    int top = box[Y] + pad;
    // Text that fits is placed by the block bits; text that scrolls always starts at the top.
    if (lines.length <= box[VISIBLE_LINES]) {
      // The gap after the last line is not counted: 2 lines with step 14 and gap 2 make a block 26
      // high.
      int blockH = lines.length * box[LINE_STEP] - box[LINE_GAP];
      if ((anchor & BLOCK_CENTER) != 0) {
        // An inner height of 52 with a block of 26 moves the top down 13.
        top += (innerH - blockH) / 2;
      }
      else if ((anchor & BLOCK_BOTTOM) != 0) {
        top += innerH - blockH;
      }
    }
    int lineX;
    if ((anchor & LINE_CENTER) != 0) {
      // drawLine centres each line on this point with HCENTER.
      lineX = innerX + innerW / 2;
    }
    else {
      lineX = innerX;
    }
    // The clip takes the whole box, padding included, and stays set after the call.
    g.setClip(box[X], box[Y], box[W], box[H]);
    g.setFont(style.font);
    g.setColor(style.color);
    for (int i = first; i < end; i++) {
      drawLine(g, lines[i], lineX, top + (i - first) * box[LINE_STEP], anchor);
    }
  }
  /**
   * Moves the text one line; stops at the first line and at the last first line that still
   * fills the box.
   * @param id int
   * @param down boolean true shows the next line, false the previous one
   */
  public static final void scroll(final int id, final boolean down) {
    short[] box = getBox(id);
    if (box == null) {
      return;
    }
    int first = box[FIRST_LINE] + (down ? 1 : -1);
    // A move past either end is ignored; the text does not wrap around.
    if (first >= 0 && first <= lastFirstLine(box)) {
      box[FIRST_LINE] = (short) first;
    }
  }
  /**
   * @param id int
   * @return int 0 when the whole text fits (or there is no such box), 1 when the box can
   * scroll up only, 2 down only, 3 both
   */
  public static final int scrollState(final int id) {
    short[] box = getBox(id);
    if (box == null) {
      return 0;
    }
    int state = 0;
    if (box[FIRST_LINE] > 0) {
      state |= 1;
    }
    if (box[FIRST_LINE] < lastFirstLine(box)) {
      state |= 2;
    }
    return state;
  }
  /**
   * @return int number of boxes
   */
  public static final int count() {
    return boxes.size();
  }
  /**
   * Drops all boxes; the next box made gets id 0.
   */
  public static final void reset() {
    // All three vectors are cleared together so ids stay aligned; getBox returns null for old ids.
    boxes.removeAllElements();
    boxLines.removeAllElements();
    boxStyles.removeAllElements();
  }
}
