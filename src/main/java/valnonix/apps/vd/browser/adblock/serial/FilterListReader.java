/*
 * Adapts FilterList.read to ItemReader so that FilterStreams can read a counted list of filter
 * lists.
 */
package valnonix.apps.vd.browser.adblock.serial;

import java.io.DataInputStream;
import java.io.IOException;

import valnonix.apps.vd.browser.adblock.model.FilterList;

final class FilterListReader implements ItemReader {
  @Override
  public final FilterItem readItem(DataInputStream dis) throws IOException {
    return FilterList.read(dis);
  }
}
