package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Reads the MIDlet's resources from its jar and keeps strings in the record store, one record
 * store per key.
 */
public final class Storage
{
  /**
   * Resources sit at the root of the jar; "x.png" and "/x.png" name the same one.
   */
  private static String resourcePath(String path)
  {
    // Class.getResourceAsStream treats a path without a leading '/' as relative to the package.
    return path.startsWith("/") ? path : "/" + path;
  }

  public static final Image createImage(String path) throws java.io.IOException
  {
    return Image.createImage(resourcePath(path));
  }

  /**
   * Index -1 gives the image itself; index n gives its variant "name_n.png".
   */
  public static final Image createImageAt(String path, int index) throws java.io.IOException
  {
    if (index < 0) {
      return createImage(path);
    }
    int dot = path.lastIndexOf('.');
    // The path must contain a dot; "img/a.png" with index 2 gives "/img/a_2.png".
    return createImage(path.substring(0, dot) + "_" + index + path.substring(dot));
  }

  /**
   * The whole resource, or null when the jar has no such resource.
   */
  public static final byte[] readBytes(String path)
  {
    try
    {
      InputStream in = Storage.class.getResourceAsStream(resourcePath(path));
      if (in == null) {
        return null;
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      int count;
      // read returns -1 at the end of the stream, which ends the loop.
      while ((count = in.read(buffer)) > 0) {
        out.write(buffer, 0, count);
      }
      in.close();
      return out.toByteArray();
    }
    catch (Exception exception)
    {
      // A read error gives null like a missing resource, so callers cannot tell them apart.
      exception.printStackTrace();
    }
    return null;
  }

  /**
   * The string saved under key, or the default when nothing is saved there.
   */
  public static final String loadString(String key, String defaultValue)
  {
    try
    {
      // false does not create the store, so an unsaved key throws here and the default is
      // returned; any other failure also gives the default.
      RecordStore store = RecordStore.openRecordStore(key, false);
      // Only record 1 is read; saveString keeps the value there.
      byte[] data = store.getRecord(1);
      store.closeRecordStore();
      return new String(data, "UTF-8");
    }
    catch (Exception exception)
    {
      return defaultValue;
    }
  }

  /**
   * Keeps value as record 1 of the record store named key.
   */
  public static final void saveString(String key, String value) throws Exception
  {
    RecordStore store = RecordStore.openRecordStore(key, true);
    byte[] data = value.getBytes("UTF-8");
    // The first save adds the record, which in a new store gets id 1; later saves overwrite record
    // 1.
    if (store.getNumRecords() == 0) {
      store.addRecord(data, 0, data.length);
    }
    else {
      store.setRecord(1, data, 0, data.length);
    }
    store.closeRecordStore();
  }
}
