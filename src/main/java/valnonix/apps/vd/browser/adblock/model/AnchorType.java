package valnonix.apps.vd.browser.adblock.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import valnonix.apps.vd.browser.adblock.serial.FilterItem;

/**
 * Where a keyword pattern is tied to the URL: "||" domain, "|" start, a trailing "|" end.
 */
public enum AnchorType implements FilterItem {
  /**
   * Only the ordinal is persisted, so reordering or inserting constants changes the meaning of
   * data already stored.
   */
  NoAnchoring, DomainAnchored, LeftAnchored, RightAnchored, LeftRightAnchored, DomainRightAnchored;

  /**
   * Reads the ordinal only; the presence flag belongs to FilterStreams.readNullableAnchor.
   */
  public static AnchorType read(DataInputStream dis) throws IOException {
    // An ordinal out of range throws, and loadFromBytes turns that into false.
    return values()[dis.readInt()];
  }

  @Override
  public final void write(DataOutputStream dos) throws IOException {
    dos.writeInt(ordinal());
  }
}
