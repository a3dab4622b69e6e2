/*
 * Loads a binary table of named values from a resource in one pass and serves typed lookups from
 * it. The constructor reads all the bytes, and parse() walks them with one cursor that all the
 * read helpers share. It fills a Hashtable keyed by lowercased dotted names, then drops the byte
 * buffer, so only the getters are usable afterwards. Every getter goes through lookup() and
 * converts the stored Integer, Long, String or array object to the type it returns.
 */
package unnamed;

import java.util.Hashtable;

final public class ConfigReader {
  private Hashtable values;
  private byte[] data;
  /**
   * Cursor into data; each read helper advances it by the bytes it consumed, so reads must follow
   * file order.
   */
  private int fileOffset = 0;
  
  public ConfigReader(String path) {
    data = Storage.readBytes(path);
    // Initial table capacity is one slot per 150 bytes of file.
    values = new Hashtable(data.length / 150);
    parse();
  }
  
  private ConfigReader() {
    
  }
  
  private void parse() {
    // 跳过文件头
    skip(7);
    skip(4);
    // After the 11 skipped header bytes, a big-endian int gives the number of entries in the name
    // table.
    int keyCount = readInt();
    String[] keys = new String[keyCount];
    
    // Byte width of every name index that follows: 1 reads unsigned bytes, 2 reads unsigned
    // shorts; any other width appends no segments.
    byte keySize = readByte();
    for (int i = 0; i < keys.length; i++) {
      // Each table entry is a one-byte length followed by that many bytes, decoded with the
      // platform default charset.
      keys[i] = readString(readByte());
    }
    
    String keyString = null;
    Object value = null;
    
    // Each record, until the buffer ends, is a segment count, that many table indexes, a type byte
    // and a payload.
    while (fileOffset < data.length) {
      int segmentCount = readByte();
      StringBuffer keyBuffer = new StringBuffer();
      
      int keyID;
      // Segments are joined with '.', e.g. indexes 0 and 2 over the table {"enemy","x","hp"} give
      // "enemy.hp".
      switch (keySize) {
        case 1:
          for (int i = 0; i < segmentCount; i++) {
            keyID = readUnsignedByte();
            keyBuffer.append(keys[keyID]);
            if (i < segmentCount - 1) {
              keyBuffer.append('.');
            }
          }
          break;
        case 2:
          for (int i = 0; i < segmentCount; i++) {
            keyID = readUnsignedShort();
            keyBuffer.append(keys[keyID]);
            if (i < segmentCount - 1) {
              keyBuffer.append('.');
            }
          }
          break;
      }
      // Lowercased so that lookup(), which lowercases too, matches names without regard to case.
      keyString = keyBuffer.toString().toLowerCase();
      int valueType = readByte();
      // Types 1-3 widen to Integer and 12 gives Long. Type 6 is a string with a 16-bit length, and
      // 7, 8 and 13 are arrays with a 16-bit element count. Type 11 is a string taken from the
      // name table. Types 4, 5, 9 and 10 only have their payload stepped over.
      switch (valueType) {
        case 1:
          value = new Integer(readByte());
          break;
        case 2:
          value = new Integer(readShort());
          break;
        case 3:
          value = new Integer(readInt());
          break;
        case 4:
          System.out.println("Unsupported data type: float");
          skip(4);
          break;
        case 5:
          System.out.println("Unsupported data type: double");
          skip(8);
          break;
        case 6:
          value = readString(readUnsignedShort());
          break;
        case 7: {
          byte[] tempBytes = new byte[readUnsignedShort()];
          for (int i = 0; i < tempBytes.length; i++) {
            tempBytes[i] = readByte();
          }
          value = tempBytes;
          break;
        }
        case 8: {
          short[] tempShorts = new short[readUnsignedShort()];
          for (int i = 0; i < tempShorts.length; i++) {
            tempShorts[i] = readShort();
          }
          value = tempShorts;
          break;
        }
        case 9:
          System.out.println("Unsupported data type: float array");
          skip(readUnsignedShort() * 4);
          break;
        case 10:
          System.out.println("Unsupported data type: double array");
          skip(readUnsignedShort() * 8);
          break;
        case 11:
          if (keySize == 1) {
            // The value is the name-table entry at the index, read with the same width as the key
            // segments.
            value = new String(keys[readUnsignedByte()]);
          }
          else {
            value = new String(keys[readUnsignedShort()]);
          }
          break;
        case 12:
          value = new Long(readLong());
          break;
        case 13: {
          long[] tempLongs = new long[readUnsignedShort()];
          for (int i = 0; i < tempLongs.length; i++) {
            tempLongs[i] = readLong();
          }
          value = tempLongs;
          break;
        }
        default:
          break;
      }
      values.put(keyString, value);
    }
    // From here on only the values table is read.
    data = null;
  }
  
  /**
   * A Long is divided by 2^20, so 3145728 gives 3; a stored String or array is parsed from its
   * string form, with defaultValue when parsing fails.
   */
  private int getIntOr(String name, int defaultValue) {
    Object obj;
    if ((obj = lookup(name)) != null) {
      if (obj instanceof Integer) {
        return (short) ( ( (Integer) obj).intValue());
      }
      else if (obj instanceof Long) {
        return (int) ( ( (Long) obj).longValue() / (1 << 20));
      }
      return StringUtils.parseIntOrDefault(obj.toString(), defaultValue);
    }
    return defaultValue;
  }
  
  /**
   * Returns -911 when the name is absent.
   */
  public final int getInt(String name) {
    return getIntOr(name, -911);
  }
  
  /**
   * A value that starts with a double quote is cut to the text before the next quote, so "abc"x
   * yields abc.
   */
  private String getStringOr(String name, String defaultValue) {
    String rawValue = getRaw(name);
    if(rawValue==null) {
      return defaultValue;
    } else if (rawValue.charAt(0) == '"') {
      return rawValue.substring(1, rawValue.indexOf("\"", 1));
    }
    return rawValue;
  }
  
  public final String getString(String name) {
    return getStringOr(name, null);
  }
  
  /**
   * Same conversions as getIntOr, narrowed to short; a non-numeric string makes Short.parseShort
   * throw NumberFormatException instead of returning the default.
   */
  private short getShortOr(String name, short defaultValue) {
    Object obj;
    if ((obj = lookup(name)) != null) {
      if (obj instanceof Integer) {
        return (short) ( ( (Integer) obj).intValue());
      }
      else if (obj instanceof Long) {
        return (short) ( ( (Long) obj).longValue() / (1 << 20));
      }
      return Short.parseShort(obj.toString());
    }
    return defaultValue;
  }
  
  public final short getShort(String name) {
    return getShortOr(name, (short) -911);
  }
  
  private String getRaw(String name) {
    Object value;
    return (value = this.lookup(name)) == null ? null : value.toString();
  }
  
  /**
   * Each element keeps only its low 8 bits, so 300 becomes 44.
   */
  public final byte[] getByteArray(String name) {
    int[] intArray = getIntArray(name);
    byte[] result = new byte[intArray.length];
    for (int i = 0; i < intArray.length; i++) {
      result[i] = (byte) intArray[i];
    }
    return result;
  }
  public final byte getByte(String name) {
    return (byte) (getInt(name));
  }
  
  /**
   * A stored int[] is returned as the same array, and short[] or byte[] are widened element by
   * element into a new one. Any other value, or a missing name, gives null.
   */
  public final int[] getIntArray(String name) {
    Object obj = lookup(name);
    int[] result = null;
    if (obj instanceof int[]) {
      return (int[]) obj;
    }
    else if (obj instanceof short[]) {
      short[] tempShorts = (short[]) obj;
      result = new int[tempShorts.length];
      for (int i = 0; i < tempShorts.length; i++) {
        result[i] = tempShorts[i];
      }
    }
    else if (obj instanceof byte[]) {
      byte[] tempBytes = (byte[]) obj;
      result = new int[tempBytes.length];
      for (int i = 0; i < tempBytes.length; i++) {
        result[i] = tempBytes[i];
      }
    }
    return result;
  }
  
  /**
   * A short[] comes back as stored, and byte arrays go through getIntArray and are narrowed. A
   * single stored value is parsed from its string form into a one-element array, e.g. Integer 5
   * gives {5}.
   */
  public final short[] getShortArray(String name) {
    Object result;
    if ( (result = lookup(name)) instanceof short[]) {
      return (short[]) result;
    }
    else {
      int[] tempInts = getIntArray(name);
      if (tempInts != null) {
        short[] tempShorts = new short[tempInts.length];
        for (int i = 0; i < tempInts.length; i++) {
          tempShorts[i] = (short) tempInts[i];
        }
        return tempShorts;
      }
    }
    if (result != null) {
      return new short[] {Short.parseShort(result.toString())};
    }
    return null;
  }
  
  private Object lookup(String name) {
    return this.values.get(name.toLowerCase());
  }
  
  /**
   * Big-endian with the high byte first: bytes 0xFF 0xFE give -2 here and 65534 from
   * readUnsignedShort.
   */
  private short readShort() {
    return (short) ( (data[fileOffset++] & 0xFF) << 8 | data[fileOffset++] &
                    0xFF);
  }
  
  private int readUnsignedShort() {
    return (data[fileOffset++] & 0xFF) << 8 | data[fileOffset++] & 0xFF;
  }
  
  private short readUnsignedByte() {
    return (short) (data[fileOffset++] & 0xFF);
  }
  
  private byte readByte() {
    return data[fileOffset++];
  }
  
  private int readInt() {
    return (data[fileOffset++] & 0xFF) << 24 | (data[fileOffset++] & 0xFF) << 16 |
        (data[fileOffset++] & 0xFF) << 8 |
        (data[fileOffset++] & 0xFF);
  }
  
  private long readLong() {
    return (data[fileOffset++] & 0xFFL) << 56 | (data[fileOffset++] & 0xFFL) << 48 |
        (data[fileOffset++] & 0xFFL) << 40 |
        (data[fileOffset++] & 0xFFL) << 32 | (data[fileOffset++] & 0xFFL) << 24 |
        (data[fileOffset++] & 0xFFL) << 16 |
        (data[fileOffset++] & 0xFFL) << 8 | (data[fileOffset++] & 0xFFL);
  }
  
  private void skip(int byteCount) {
    fileOffset += byteCount;
  }
  
  private String readString(int length) {
    String value = new String(data, fileOffset, length);
    fileOffset += length;
    return value;
  }
}
