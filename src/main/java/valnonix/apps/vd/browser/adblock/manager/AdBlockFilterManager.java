/*
 * Holds the process-wide ad-block filter set behind a read-write lock. The FilterMatcher queries
 * and the getters delegate to the current FilterListSet while holding the shared read lock.
 * Adding, removing or loading lists takes the exclusive write lock and persists the set under the
 * "AdBlock" key before releasing it. The set can be exported with toBytes and replaced wholesale
 * with loadFromBytes, which decodes first and swaps the set in afterwards.
 */
package valnonix.apps.vd.browser.adblock.manager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import valnonix.apps.vd.browser.adblock.model.FilterList;
import valnonix.apps.vd.browser.adblock.model.FilterListSet;
import valnonix.apps.vd.browser.adblock.model.RequestType;

public class AdBlockFilterManager implements FilterMatcher {

  private static final String LOG_TAG = AdBlockFilterManager.class.getSimpleName();
  //singleton
  private static AdBlockFilterManager instance;
  //filters
  private FilterListSet filters = new FilterListSet();
  //thread synchronization
  private ReadWriteLock lock = new ReentrantReadWriteLock();

  private AdBlockFilterManager() {
  }

  /**
   * Synchronized so that concurrent first calls still create only one instance, which is built
   * lazily on first use.
   */
  public static synchronized AdBlockFilterManager getInstance() {
    if (null == instance) {
      instance = new AdBlockFilterManager();
    }
    return instance;
  }

  public final boolean isEnabled() {
    try {
      lock.readLock().lock();
      return filters.isEnabled();
    } finally {
      lock.readLock().unlock();
    }
  }

  /**
   * The lock covers only the call itself, so callers use the returned list after the lock has been
   * released.
   */
  public final List getFilterLists() {
    try {
      lock.readLock().lock();
      return filters.getFilterLists();
    } finally {
      lock.readLock().unlock();
    }
  }

  //adds new filter list or replaces one with a matching name
  public final void addFilterList(FilterList nl) {
    // Invalid lists return before the lock is taken, so they neither add to nor replace anything
    // and do not trigger a persist.
    if (!nl.isValid()) {
      new StringBuilder("Discarding invalid filter list: ").append(nl.getName());
      return;
    }
    try {
      // Changing and persisting happen under one write lock, so readers never see a half-updated
      // set and two writers cannot interleave their persists.
      lock.writeLock().lock();
      if (filters.containsList(nl.getName())) {
        new StringBuilder("Updating filter list: ").append(nl.getName());
      } else {
        new StringBuilder("Adding new filter list: ").append(nl.getName());
      }
      //add new list
      filters.addList(nl);

      //persist new set
      filters.persist("AdBlock");
    } finally {
      lock.writeLock().unlock();
    }
  }

  //allows for deleting a filter list
  public final void removeFilterList(String name) {
    try {
      lock.writeLock().lock();

      // An unknown name is a no-op: nothing is removed and nothing is persisted.
      if (filters.containsList(name)) {
        filters.removeList(name);
        filters.persist("AdBlock");
      }
    } finally {
      lock.writeLock().unlock();
    }
  }

  public final byte[] toBytes() {
    try {
      // Starts with a 6 MiB buffer (6 * 1024 * 1024 = 6,291,456 bytes), which grows if the set
      // writes more than that.
      ByteArrayOutputStream baos = new ByteArrayOutputStream(6 * 1024 * 1024);
      DataOutputStream dos = new DataOutputStream(baos);
      try {
        // Only writing the set needs the read lock; copying the buffer out with toByteArray
        // happens after release.
        lock.readLock().lock();
        filters.write(dos);
      } finally {
        lock.readLock().unlock();
      }
      return baos.toByteArray();
    } catch (Exception e) {
      // Any exception while writing yields a zero-length array instead of propagating to the
      // caller.
      return new byte[0];
    }
  }

  //loads filters from compact binary format; false when the data could not be decoded
  public final boolean loadFromBytes(byte[] filterData) {
    try {
      // A null array throws here and is caught, so the method returns false.
      ByteArrayInputStream bais = new ByteArrayInputStream(filterData);
      DataInputStream dis = new DataInputStream(bais);

      // Decoding runs before the write lock is taken, so queries keep using the old set during a
      // slow read, and a decode failure leaves the old set in place.
      FilterListSet fs = FilterListSet.read(dis);

      try {
        lock.writeLock().lock();
        filters = fs;
        filters.persist("AdBlock");
      } finally {
        lock.writeLock().unlock();
      }
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  @Override
  public final boolean isAllowed(String url, String domain) {
    try {
      lock.readLock().lock();
      return filters.isAllowed(url, domain);
    } finally {
      lock.readLock().unlock();
    }
  }

  @Override
  public final boolean isElemHideExempt(String url, String domain) {
    try {
      lock.readLock().lock();
      return filters.isElemHideExempt(url, domain);
    } finally {
      lock.readLock().unlock();
    }
  }

  @Override
  public final List getBlockRules(String url, String domain) {
    try {
      lock.readLock().lock();
      return filters.getBlockRules(url, domain);
    } finally {
      lock.readLock().unlock();
    }
  }

  @Override
  public final List getAllowRules(String url, String domain) {
    try {
      lock.readLock().lock();
      return filters.getAllowRules(url, domain);
    } finally {
      lock.readLock().unlock();
    }
  }

  @Override
  public final boolean matchesRequest(String url, RequestType type, String host, String refHost) {
    try {
      lock.readLock().lock();
      return filters.matchesRequest(url, type, host, refHost);
    } finally {
      lock.readLock().unlock();
    }
  }
}
