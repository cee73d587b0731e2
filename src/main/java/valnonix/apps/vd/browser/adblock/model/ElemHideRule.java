package valnonix.apps.vd.browser.adblock.model;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import valnonix.apps.vd.browser.adblock.serial.FilterItem;
import valnonix.apps.vd.browser.adblock.serial.FilterStreams;

/**
 * An element-hiding rule: "##" hides the selector, "#@#" (isException) un-hides it, on the
 * permitted domains (all when none) except the restricted ones.
 */
public final class ElemHideRule implements FilterItem {

  private final String selector;
  private final List permitted;
  private final List restricted;
  private final boolean isException;

  /**
   * Both lists must be non-null; empty lists are fine.
   */
  public ElemHideRule(String selector, List permitted, List restricted, boolean isException) {
    this.selector = selector;
    this.permitted = permitted;
    this.restricted = restricted;
    this.isException = isException;
  }

  final String getSelector() {
    return selector;
  }

  final boolean isException() {
    return isException;
  }

  final boolean appliesTo(String host) {
    // An empty permitted list means every host.
    if (!permitted.isEmpty() && !DomainFilter.anyMatches(permitted, host)) {
      return false;
    }
    // Restricted is checked last, so a host in both lists is excluded.
    return !DomainFilter.anyMatches(restricted, host);
  }

  /**
   * Read back field by field by ElemHideRuleReader.
   */
  @Override
  public final void write(DataOutputStream dos) throws IOException {
    // The field order must match ElemHideRuleReader. writeUTF throws for a selector over 65535
    // bytes of modified UTF-8.
    dos.writeUTF(selector);
    FilterStreams.writeItemList(dos, permitted);
    FilterStreams.writeItemList(dos, restricted);
    dos.writeBoolean(isException);
  }
}
