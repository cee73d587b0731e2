/*
 * Clears or saves the cached ad-block data through a fresh SerializedCache: a version marker, the
 * AdBlockFilterManager set as bytes, and the URLs of its filter lists.
 */
package valnonix.apps.vd.browser.adblock.serial;

import valnonix.apps.vd.cache.SerializedCache;
import valnonix.apps.vd.browser.adblock.manager.AdBlockFilterManager;

public final class SerializedFilters {
  public static void clear() {
    SerializedCache sc = new SerializedCache();

    //versions
    sc.clearVersion();

    //filters
    sc.clearFilters();

    //urls
    sc.clearFilterUrls();
  }

  public static void save() {
    SerializedCache sc = new SerializedCache();

    //versions
    sc.saveVersion();

    //filters
    byte[] filters = AdBlockFilterManager.getInstance().toBytes();
    // If writing failed, toBytes returned an empty array, and that empty array is what gets saved.
    sc.saveFilters(filters);

    //urls
    sc.saveFilterUrls(AdBlockFilterManager.getInstance().getFilterLists());
  }
}
