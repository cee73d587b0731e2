package valnonix.apps.vd.browser.adblock.model;

import java.util.Collections;
import java.util.List;

/**
 * Shared values of the filter model.
 */
public final class FilterTypes {

  /**
   * The shared empty domain list; it cannot be modified.
   */
  public static final List EMPTY = Collections.emptyList();

  /**
   * Holds only the shared constant and is never instantiated.
   */
  private FilterTypes() {
  }
}
