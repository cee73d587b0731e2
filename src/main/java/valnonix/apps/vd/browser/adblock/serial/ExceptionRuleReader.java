/*
 * Adapts ExceptionRule.read to ItemReader so that FilterStreams can read counted lists of
 * exception rules.
 */
package valnonix.apps.vd.browser.adblock.serial;

import java.io.DataInputStream;
import java.io.IOException;

import valnonix.apps.vd.browser.adblock.model.ExceptionRule;

final class ExceptionRuleReader implements ItemReader {
  @Override
  public final FilterItem readItem(DataInputStream dis) throws IOException {
    return ExceptionRule.read(dis);
  }
}
