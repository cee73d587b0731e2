package valnonix.apps.vd.browser.adblock.serial;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import valnonix.apps.vd.browser.adblock.model.AnchorType;
import valnonix.apps.vd.browser.adblock.model.FilterOptions;

/**
 * Binary read/write helpers for filter data. Each nullable value is a boolean presence flag
 * followed by the value. Readers must consume exactly what the matching writer emitted, or every
 * later field is misread.
 */
public final class FilterStreams {
  // readers
  private static TextRuleReader textReader = new TextRuleReader();
  private static BasicRuleReader urlReader = new BasicRuleReader();
  private static ManagedRuleReader listReader = new ManagedRuleReader();
  private static OptionsRuleReader entryReader = new OptionsRuleReader();
  private static ProtectedRuleReader ruleReader = new ProtectedRuleReader();
  private static ElementRuleReader elementReader = new ElementRuleReader();

  // basic I/O
  public static Boolean readNullableBoolean(DataInputStream dis) throws IOException {
    boolean present = dis.readBoolean();
    if (present) {
      return dis.readBoolean();
    } else {
      return null;
    }
  }

  /**
   * Layout is a flag, then the UTF pattern source, then the int flags passed back to
   * Pattern.compile.
   */
  public static Pattern readNullablePattern(DataInputStream dis) throws IOException {
    boolean present = dis.readBoolean();
    if (present) {
      return Pattern.compile(dis.readUTF(), dis.readInt());
    } else {
      return null;
    }
  }

  public static void writeNullableBoolean(DataOutputStream dos, Boolean included) throws IOException {
    if (included != null) {
      dos.writeBoolean(true);
      dos.writeBoolean(included);
    } else {
      dos.writeBoolean(false);
    }
  }

  /**
   * writeUTF throws UTFDataFormatException if the source encodes to more than 65535 bytes.
   */
  public static void writeNullablePattern(DataOutputStream dos, Pattern pattern) throws IOException {
    if (pattern != null) {
      dos.writeBoolean(true);
      dos.writeUTF(pattern.pattern());
      dos.writeInt(pattern.flags());
    } else {
      dos.writeBoolean(false);
    }
  }

  public static void writeNullableItem(DataOutputStream dos, FilterItem item) throws IOException {
    if (item != null) {
      dos.writeBoolean(true);
      item.write(dos);
    } else {
      dos.writeBoolean(false);
    }
  }

  // complex I/O
  public static FilterOptions readOptionalRule(DataInputStream dis) throws IOException {
    boolean present = dis.readBoolean();
    if (present) {
      return FilterOptions.read(dis);
    } else {
      return null;
    }
  }

  public static AnchorType readOptionalEntry(DataInputStream dis) throws IOException {
    boolean present = dis.readBoolean();
    if (present) {
      return AnchorType.read(dis);
    } else {
      return null;
    }
  }

  /**
   * Layout is an int count followed by each item. Every element must be a FilterItem, or the cast
   * throws ClassCastException.
   */
  public static void writeItemList(DataOutputStream dos, List list) throws IOException {
    dos.writeInt(list.size());
    for (Object aList : list) {
      ((FilterItem) aList).write(dos);
    }
  }

  public static void writeNullableItemList(DataOutputStream dos, List list) throws IOException {
    if (list != null) {
      dos.writeBoolean(true);
      writeItemList(dos, list);
    } else {
      dos.writeBoolean(false);
    }
  }

  /**
   * Items are always decoded as Keyword entries, whatever type was written.
   */
  public static List readNullableItemList(DataInputStream dis) throws IOException {
    boolean present = dis.readBoolean();
    if (present) {
      return readItems(dis, textReader);
    } else {
      return null;
    }
  }

  public static List readTextItems(DataInputStream dis) throws IOException {
    return readItems(dis, textReader);
  }

  public static List readUrlItems(DataInputStream dis) throws IOException {
    return readItems(dis, urlReader);
  }

  public static ArrayList readListItems(DataInputStream dis) throws IOException {
    return readItems(dis, listReader);
  }

  public static ArrayList readEntryItems(DataInputStream dis) throws IOException {
    return readItems(dis, entryReader);
  }

  public static ArrayList readRuleItems(DataInputStream dis) throws IOException {
    return readItems(dis, ruleReader);
  }

  public static List readElementItems(DataInputStream dis) throws IOException {
    return readItems(dis, elementReader);
  }

  /**
   * Reads an int count and then that many items. A negative count makes the ArrayList constructor
   * throw IllegalArgumentException. A count of zero gives an empty list.
   */
  private static ArrayList readItems(DataInputStream dis, ItemReader reader) throws IOException {
    int count = dis.readInt();
    ArrayList res = new ArrayList(count);
    for (int i = 0; i < count; ++i) {
      res.add(reader.readItem(dis));
    }
    return res;
  }
}
