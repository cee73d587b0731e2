package valnonix.apps.vd.browser.adblock.serial;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One piece of filter data in the binary format; the readers in this package decode what write
 * emits.
 */
public interface FilterItem {
  /**
   * Must emit exactly what the matching reader consumes, field for field.
   */
  void write(DataOutputStream dos) throws IOException;
}
