/*
 * Checks TextBox wrapping and scrolling against a real MicroEmulator font. The class setup
 * installs the default device so that Font.getFont works outside a running phone. The test builds
 * one box of thirty words, compares its line count with TextRenderer.wrapText at the same inner
 * width, and then walks the scroll position to both ends. TextBox keeps its boxes in static state,
 * so reset is called before create and again at the end, where count drops to zero.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;

public class TextBoxTest {

  /**
   * The small plain system font; every width and height in the test is measured with it.
   */
  private static Font font;

  /**
   * Font asks DeviceFactory's device for its font manager, so load MicroEmulator's default
   * device with a context that only has a display (the device descriptor configures it) and a
   * font manager.
   */
  @BeforeClass
  public static void setUpFont() throws Exception {
    EmulatorContext context = new EmulatorContext() {
      private final DeviceDisplay display = new J2SEDeviceDisplay(this);
      private final FontManager fonts = new J2SEFontManager();
      public DisplayComponent getDisplayComponent() { return null; }
      public InputMethod getDeviceInputMethod() { return null; }
      public DeviceDisplay getDeviceDisplay() { return display; }
      public FontManager getDeviceFontManager() { return fonts; }
      public InputStream getResourceAsStream(String name) { return null; }
      public boolean platformRequest(String url) { return false; }
    };
    DeviceFactory.setDevice(DeviceImpl.create(context, TextBoxTest.class.getClassLoader(),
        DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
    // This only works after setDevice, because Font reads the factory's device.
    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  }

  @Test
  public void wrapsToTheBoxAndScrollsWithinLimits() {
    String text = "";
    for (int i = 0; i < 30; i++) {
      text += "word" + i + " ";
    }
    int padding = 5;
    // The inner width is the box width less padding on both sides: 80 - 2 * 5 = 70 pixels.
    int textW = 80 - 2 * padding;
    TextBox.reset();
    // The height is three font lines plus top and bottom padding, so exactly three lines show at
    // once.
    TextBox.create(text, 10, 15, 80, 3 * font.getHeight() + 2 * padding, 0, 0, 2050, 0, 0,
        padding, new TextBox(0xffffff, font), false);
    short[] box = TextBox.getBox(0);

    // Wrapping: several lines, none wider than the space inside the box.
    Vector lines = TextRenderer.wrapText(font, text, textW);
    assertTrue(lines.size() > 3);
    assertEquals(lines.size(), box[TextBox.LINE_COUNT]);
    for (int i = 0; i < lines.size(); i++) {
      assertTrue(font.stringWidth((String) lines.elementAt(i)) <= textW);
    }

    // Scroll limits: three lines fit, so the last first line is lines.size() - 3.
    assertEquals(2, TextBox.scrollState(0));
    // At the top scrollState is 2, and scrolling up there leaves the first line at 0.
    TextBox.scroll(0, false);
    assertEquals(0, box[TextBox.FIRST_LINE]);
    // Scrolling down once per line is more than enough, so the first line is shown to stop at
    // lines.size() - 3; there scrollState is 1, and one step back up gives 3.
    for (int i = 0; i < lines.size(); i++) {
      TextBox.scroll(0, true);
    }
    assertEquals(lines.size() - 3, box[TextBox.FIRST_LINE]);
    assertEquals(1, TextBox.scrollState(0));
    TextBox.scroll(0, false);
    assertEquals(3, TextBox.scrollState(0));

    // After reset, no box remains and getBox returns null for the old index.
    TextBox.reset();
    assertEquals(0, TextBox.count());
    assertNull(TextBox.getBox(0));
  }
}
