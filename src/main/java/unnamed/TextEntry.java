package unnamed;

/**
 * 文本显示的内容参数。
 */
public final class TextEntry {
  /**
   * Fields are public and set directly; no defaults beyond Java's.
   */
  public int index;
  /**
   * 文本内容。
   */
  public String text;
  /**
   * 标签。
   */
  public String tag;
  public String title;
  public String icon;
  public String sound;
}
