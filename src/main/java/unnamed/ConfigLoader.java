package unnamed;

/**
 * Reads the SMS settings shipped with the game (/sms_config.cfg).
 */
public final class ConfigLoader
{
  /**
   * The pack message goes to the settings' number (icon) with their text and the first four codes
   * (sound); an extra message (title, text) goes out only when the settings name one. The last
   * code is the charge level (index).
   */
  public static final TextEntry getSmsConfig(String game, String channel, String version,
      String product, String chargeLevel)
  {
    ConfigReader config = new ConfigReader("/sms_config.cfg");
    TextEntry entry = new TextEntry();
    entry.tag = config.getString("tag");
    entry.title = config.getString("extra_number");
    entry.text = config.getString("extra_text");
    entry.icon = config.getString("number");
    entry.sound = config.getString("text") + " " + game + channel + version + product;
    entry.index = Integer.parseInt(chargeLevel);
    return entry;
  }
}
