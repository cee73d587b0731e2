/*
 * Reads one domain filter stored as a single modified-UTF-8 string and wraps it in a DomainFilter
 * for FilterStreams list reads.
 */
package valnonix.apps.vd.browser.adblock.serial;

import java.io.DataInputStream;
import java.io.IOException;

import valnonix.apps.vd.browser.adblock.model.DomainFilter;

final class DomainFilterReader implements ItemReader {
  @Override
  public final FilterItem readItem(DataInputStream dis) throws IOException {
    return new DomainFilter(dis.readUTF());
  }
}
