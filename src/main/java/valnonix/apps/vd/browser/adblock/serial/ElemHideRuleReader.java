/*
 * Rebuilds an element-hiding rule from a string, two domain-filter lists and a boolean, read in
 * exactly that order, which must match the order they were written in.
 */
package valnonix.apps.vd.browser.adblock.serial;

import java.io.DataInputStream;
import java.io.IOException;

import valnonix.apps.vd.browser.adblock.model.ElemHideRule;

final class ElemHideRuleReader implements ItemReader {
  @Override
  public final FilterItem readItem(DataInputStream dis) throws IOException {
    return new ElemHideRule(
        dis.readUTF(),
        FilterStreams.readDomainFilters(dis),
        FilterStreams.readDomainFilters(dis),
        dis.readBoolean()
    );
  }
}
