/*
 * Reads one keyword stored as a single modified-UTF-8 string and wraps it in a Keyword.
 */
package valnonix.apps.vd.browser.adblock.serial;

import java.io.DataInputStream;
import java.io.IOException;

import valnonix.apps.vd.browser.adblock.model.Keyword;

final class KeywordReader implements ItemReader {
  @Override
  public final FilterItem readItem(DataInputStream dis) throws IOException {
    return new Keyword(dis.readUTF());
  }
}
