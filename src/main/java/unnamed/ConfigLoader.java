package unnamed;

/**
 * Reads the SMS settings shipped with the game (/sms_config.cfg).
 */
public final class ConfigLoader
{
  /**
   * The pack message goes to the settings' number with their text and the first four codes; an
   * extra message goes out only when the settings name one. The last code is the charge level.
   */
  public static final TextEntry getSmsConfig(String game, String channel, String version,
      String product, String chargeLevel)
  {
    // Each call reads the settings resource again, so nothing is cached between calls.
    ConfigReader config = new ConfigReader("/sms_config.cfg");
    TextEntry entry = new TextEntry();
    entry.tag = config.getString("tag");
    entry.extraNumber = config.getString("extra_number");
    entry.extraMessage = config.getString("extra_text");
    entry.number = config.getString("number");
    // The four codes are joined with no separator after one space; text "A" with codes "1", "2",
    // "3", "4" gives "A 1234".
    entry.message = config.getString("text") + " " + game + channel + version + product;
    // A charge level that is not a whole number makes Integer.parseInt throw
    // NumberFormatException.
    entry.chargeLevel = Integer.parseInt(chargeLevel);
    return entry;
  }
}
