/*
 * One-method strategy that FilterStreams uses to decode a single item of a counted list.
 */
package valnonix.apps.vd.browser.adblock.serial;

import java.io.DataInputStream;
import java.io.IOException;

interface ItemReader {
  FilterItem readItem(DataInputStream dis) throws IOException;
}
