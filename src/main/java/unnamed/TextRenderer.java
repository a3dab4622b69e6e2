/*
 * Draws text inside the Graphics clip rectangle in three styles: rising scroll, pages, and a
 * one-line horizontal marquee. All layout and scroll state is static, so one text is tracked at a
 * time. Call reset() before showing new text; the next drawScrolling or drawPaged call then wraps
 * it to the clip width and caches the lines. The caller sets page, while the scroll positions
 * advance on each draw call.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 文本绘制器。
 */
public final class TextRenderer {
  /**
   * 用来标记当前是否需要对文本进行初始布局。
   * 使用新文本时，需要将该值设为 true 以进行布局。
   */
  public static boolean needsLayout = false;
  /**
   * 记录文本滚动值。
   * 用来控制文本依时间滚动的相关逻辑。
   */
  public static int scrollOffset = 0;
  /**
   * 记录文本分行信息。
   */
  public static Vector lines = new Vector();
  /**
   * 标记文本滚动是否已完成。
   */
  public static boolean scrollFinished = false;
  /**
   * 文本总页数。
   */
  public static int pageCount = 0;
  /**
   * 每页最大可显示的文本行数。
   */
  public static int linesPerPage = 0;
  /**
   * 当前分页显示的页码。
   */
  public static int page = 0;
  /**
   * 单行滚动值。
   */
  public static int scrollX = 0;
  /**
   * 记录跑马灯滚动重新开始的时间。
   */
  public static long lastScrollTime = 0;
  /**
   * 根据给定宽度以及换行符('\n'或'~')对文本进行分行。
   * @param font Font
   * @param text String
   * @param wrapWidth int
   * @return Vector
   */
  public static final Vector wrapText(final Font font, final String text,
                                      final int wrapWidth) {
    Vector result = new Vector();
    boolean parseComplete = false;
    /**
     * 当前显示行字符总宽度。
     */
    int line_width = 0;
    int offset = 0;
    boolean isUnicode = false;
    for (int i = 0; i < text.length(); i++) {
      char c;
      boolean linePorterFound = (c = text.charAt(i)) == '\n' || c == '~';
      boolean punctuationFound = c == '.' || c == '?' || c == ',' ||
          c == '!' ||
          c == '，' || c == '！' || c == '。' || c == '？';
      // A character's width is added before the break checks, so the character that reaches
      // wrapWidth moves to the next line.
      line_width += font.charWidth(c);
      // A '\n' or '~' closes the line, and the break character is left out of both lines.
      if (linePorterFound) {
        result.addElement(text.substring(offset, i));
        line_width = 0;
        offset = i + 1;
      }
      if (line_width >= wrapWidth) {
        boolean multiword = false;
        int wrapIndex;
        // If the overflowing character is punctuation, the line breaks one character earlier so
        // the punctuation does not start a line. At 10 px per character and width 30, "abcd" gives
        // "ab","cd", but "ab," gives "a","b,".
        if (punctuationFound) {
          wrapIndex = i - 1;
        }
        else {
          wrapIndex = i;
        }
        result.addElement(text.substring(offset, wrapIndex));
        offset = wrapIndex;
        // Rewind so the loop resumes at the first character of the new line.
        i = offset - 1;
        line_width = 0;
      }
      else if (i == text.length() - 1) {
        result.addElement(text.substring(offset, text.length()));
      }
    }
    return result;
  }
  /**
   * 复位为初始值以绘制新文本。
   */
  public static final void reset() {
    needsLayout = true;
    scrollOffset = 0;
    pageCount = linesPerPage = page = 0;
    scrollFinished = false;
  }
  /**
   * 绘制容器设定正中区域的滚动文本。
   * @param g Graphics
   * @param text String
   * @param font Font
   * @param color int
   */
  public static final void drawScrolling(final Graphics g, final String text,
                                         final Font font, final int color) {
    drawScrolling(g, text, font, color, false);
  }
  /**
   * With always set, a text that fits the clip scrolls too (the ending), so scrollFinished is set.
   */
  public static final void drawScrolling(final Graphics g, final String text,
                                         final Font font, final int color,
                                         final boolean always) {
    int x = g.getClipX();
    int y = g.getClipY();
    int width = g.getClipWidth();
    int height = g.getClipHeight();
    if (needsLayout) {
      lines = wrapText(font, text, width);
      needsLayout = false;
    }
    g.setFont(font);
    g.setColor(color);
    boolean continueFading = false;
    // Text taller than the clip scrolls, and with always set any text does; otherwise the lines
    // are drawn still from the clip top.
    if (always || lines.size() * font.getHeight() > height) {
      continueFading = true;
    }
    if (continueFading) {
      for (int i = 0; i < lines.size(); i++) {
        // Lines start at the clip bottom and rise 2 px per call.
        g.drawString(lines.elementAt(i).toString(), x,
                     y + height - scrollOffset,
                     0);
        y += font.getHeight();
      }
      // Resets once the text has passed the top: 5 lines of 20 px in an 80 px clip reset when the
      // offset passes 180.
      if (scrollOffset > font.getHeight() * lines.size() + height) {
        scrollOffset = 0;
        scrollFinished = true;
      }
      else {
        scrollOffset += 2;
      }
    }
    else {
      for (int i = 0; i < lines.size(); i++) {
        g.drawString(lines.elementAt(i).toString(), x, y,
                     0);
        y += font.getHeight();
      }
    }
  }
  /**
   * 绘制文本的分页显示。
   * @param g Graphics
   * @param text String
   * @param font Font
   * @param color int
   */
  public static final void drawPaged(final Graphics g, final String text,
                                     final Font font, final int color) {
    int x = g.getClipX();
    int y = g.getClipY();
    int width = g.getClipWidth();
    int height = g.getClipHeight();
    g.setColor(color);
    g.setFont(font);
    if (needsLayout) {
      lines = wrapText(font, text, width);
      needsLayout = false;
      
      // pageCount is the line count divided by linesPerPage, rounded up: 7 lines at 3 per page
      // give 3 pages.
      linesPerPage = height / font.getHeight();
      pageCount = (lines.size() % linesPerPage == 0) ?
          lines.size() / linesPerPage : lines.size() / linesPerPage + 1;
    }
    int start = linesPerPage * page;
    // The last page ends at the line count, so it may hold fewer lines; page must lie in
    // 0..pageCount-1.
    int end = (page == pageCount - 1) ? lines.size() :
        linesPerPage * (page + 1);
    for (int i = start; i < end; i++) {
      g.drawString(lines.elementAt(i).toString(), x, y,
                   0);
      y += font.getHeight();
    }
  }
  /**
   * 绘制单行文本的跑马灯样式。
   * @param g Graphics
   * @param font Font
   * @param color int
   * @param text String
   */
  public static final void drawMarquee(final Graphics g, final Font font,
                                       final int color, final String text) {
    int x = g.getClipX();
    int y = g.getClipY();
    int width = g.getClipWidth();
    int height = g.getClipHeight();
    g.setFont(font);
    g.setColor(color);
    // Only text wider than the clip scrolls. It moves 1 px per call once 2 s have passed since
    // lastScrollTime, which starts at 0, so the first pass begins at once.
    if (font.stringWidth(text) > width) {
      g.drawString(text, x - scrollX, y, 0);
      if (System.currentTimeMillis() - lastScrollTime > 2000) {
        scrollX++;
      }
      // Scrolls 20 px past the end of the text, then restarts after another 2 s pause: 150 px of
      // text in a 100 px clip restarts once scrollX exceeds 70.
      if (scrollX > font.stringWidth(text) - width + 20) {
        scrollX = 0;
        lastScrollTime = System.currentTimeMillis();
      }
    }
    else {
      g.drawString(text, x, y, 0);
    }
  }
}
