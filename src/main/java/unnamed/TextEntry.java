/*
 * Plain data holder with public fields and no behavior of its own.
 */
package unnamed;

/**
 * 短信发送的设置参数。
 */
public final class TextEntry {
  public int chargeLevel;
  /**
   * 附加短信内容。
   */
  public String extraMessage;
  /**
   * 标签。
   */
  public String tag;
  public String extraNumber;
  public String number;
  public String message;
}
