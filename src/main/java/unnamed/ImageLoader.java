/*
 * Wraps Storage image loading so that any exception is printed and turned into a null return,
 * which callers must check instead of catching.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageLoader
{

  public static final Image loadImage(String path)
  {
    try
    {
      return Storage.createImage(path);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    return null;

  }

  public static final Image loadImageAt(String path, int index)
  {
    try
    {
      return Storage.createImageAt(path, index);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    return null;

  }
}
