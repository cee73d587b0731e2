/*
 * Provides static helpers for the binary filter format on Data streams. A nullable value is
 * written as a presence boolean, followed by the value only when that boolean is true. A list is
 * written as an int count followed by each item, and is read back by the per-type ItemReader kept
 * in the static fields. Every read must mirror its writer exactly, including whether a presence
 * flag precedes a list, or the stream falls out of step.
 */
package valnonix.apps.vd.browser.adblock.serial;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import valnonix.apps.vd.browser.adblock.model.AnchorType;
import valnonix.apps.vd.browser.adblock.model.FilterOptions;

public final class FilterStreams {
  // readers
  private static KeywordReader keywordReader = new KeywordReader();
  /**
   * The readers hold no state, so one shared instance of each serves every call.
   */
  private static DomainFilterReader domainFilterReader = new DomainFilterReader();
  private static BlockingRuleReader blockingRuleReader = new BlockingRuleReader();
  private static ElemHideRuleReader elemHideRuleReader = new ElemHideRuleReader();
  private static ExceptionRuleReader exceptionRuleReader = new ExceptionRuleReader();
  private static FilterListReader filterListReader = new FilterListReader();

  // basic I/O
  public static Boolean readNullableBoolean(DataInputStream dis) throws IOException {
    boolean present = dis.readBoolean();
    if (present) {
      // For example, Boolean.TRUE is stored as two booleans, true and true, while null is stored
      // as a single false.
      return dis.readBoolean();
    } else {
      return null;
    }
  }

  public static Pattern readNullablePattern(DataInputStream dis) throws IOException {
    boolean present = dis.readBoolean();
    if (present) {
      // Recompiles the pattern from its stored source and flag bits, so the restored Pattern
      // matches the same way as the written one.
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

  public static void writeNullablePattern(DataOutputStream dos, Pattern pattern) throws IOException {
    if (pattern != null) {
      dos.writeBoolean(true);
      // writeUTF throws UTFDataFormatException for a pattern whose encoded form is longer than
      // 65,535 bytes.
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
  public static FilterOptions readNullableOptions(DataInputStream dis) throws IOException {
    boolean present = dis.readBoolean();
    if (present) {
      return FilterOptions.read(dis);
    } else {
      return null;
    }
  }

  public static AnchorType readNullableAnchor(DataInputStream dis) throws IOException {
    boolean present = dis.readBoolean();
    if (present) {
      return AnchorType.read(dis);
    } else {
      return null;
    }
  }

  public static void writeItemList(DataOutputStream dos, List list) throws IOException {
    // Every element must be a FilterItem; any other element fails the cast after the count has
    // already been written.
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
   * Expects the presence flag written by writeNullableItemList; readKeywords expects no flag, so
   * the two cannot be swapped for each other.
   */
  public static List readNullableKeywords(DataInputStream dis) throws IOException {
    boolean present = dis.readBoolean();
    if (present) {
      return readItems(dis, keywordReader);
    } else {
      return null;
    }
  }

  public static List readKeywords(DataInputStream dis) throws IOException {
    return readItems(dis, keywordReader);
  }

  public static List readDomainFilters(DataInputStream dis) throws IOException {
    return readItems(dis, domainFilterReader);
  }

  public static ArrayList readBlockingRules(DataInputStream dis) throws IOException {
    return readItems(dis, blockingRuleReader);
  }

  public static ArrayList readElemHideRules(DataInputStream dis) throws IOException {
    return readItems(dis, elemHideRuleReader);
  }

  public static ArrayList readExceptionRules(DataInputStream dis) throws IOException {
    return readItems(dis, exceptionRuleReader);
  }

  public static List readFilterLists(DataInputStream dis) throws IOException {
    return readItems(dis, filterListReader);
  }

  private static ArrayList readItems(DataInputStream dis, ItemReader reader) throws IOException {
    // A negative count makes the ArrayList constructor throw IllegalArgumentException, and a count
    // of zero yields an empty list.
    int count = dis.readInt();
    ArrayList res = new ArrayList(count);
    for (int i = 0; i < count; ++i) {
      res.add(reader.readItem(dis));
    }
    return res;
  }
}
