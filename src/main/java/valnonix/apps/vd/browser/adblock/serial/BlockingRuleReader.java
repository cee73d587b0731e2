/*
 * Adapts BlockingRule.read to ItemReader so that FilterStreams can read counted lists of blocking
 * rules.
 */
package valnonix.apps.vd.browser.adblock.serial;

import java.io.DataInputStream;
import java.io.IOException;

import valnonix.apps.vd.browser.adblock.model.BlockingRule;

final class BlockingRuleReader implements ItemReader {
  @Override
  public final FilterItem readItem(DataInputStream dis) throws IOException {
    return BlockingRule.read(dis);
  }
}
