/*
 * Keeps a second filter set, persisted separately under the "MinerBlock" key, that is consulted
 * only for request matching. matchesRequest reads the set under the read lock, and addFilterList
 * passes valid lists to addList under the write lock. The allow, element-hiding and rule-list
 * queries ignore the set and return false or an empty list.
 */
package valnonix.apps.vd.browser.adblock.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import valnonix.apps.vd.browser.adblock.model.FilterList;
import valnonix.apps.vd.browser.adblock.model.FilterListSet;
import valnonix.apps.vd.browser.adblock.model.RequestType;

public class MinerFilterManager implements FilterMatcher {
  private static final String LOG_TAG = MinerFilterManager.class.getSimpleName();
  //singleton
  private static MinerFilterManager instance;
  //empty lists
  private static final List allowRules = new ArrayList();

  private MinerFilterManager() {
  }

  public static synchronized MinerFilterManager getInstance() {
    if (null == instance) {
      instance = new MinerFilterManager();
    }
    return instance;
  }

  //filters
  private FilterListSet filters = new FilterListSet();

  //thread synchronization
  private ReadWriteLock lock = new ReentrantReadWriteLock();

  public final boolean isEnabled() {
    try {
      lock.readLock().lock();
      return filters.isEnabled();
    } finally {
      lock.readLock().unlock();
    }
  }

  //adds new filter list or replaces one with a matching name
  public final void addFilterList(FilterList nl) {
    // Invalid lists return before locking, so nothing is added and nothing is persisted.
    if (!nl.isValid()) {
      new StringBuilder("Discarding invalid filter list: ").append(nl.getName());
      return;
    }
    try {
      lock.writeLock().lock();
      //add new list
      filters.addList(nl);

      //persist new set
      filters.persist("MinerBlock");
    } finally {
      lock.writeLock().unlock();
    }
  }

  @Override
  public final boolean isAllowed(String url, String domain) {
    // Never allows a request by itself; only matchesRequest consults the filter set.
    return false;
  }

  @Override
  public final boolean isElemHideExempt(String url, String domain) {
    return false;
  }

  //get empty list
  @Override
  public final List getBlockRules(String url, String domain) {
    return allowRules;
  }

  //get empty list
  @Override
  public final List getAllowRules(String url, String domain) {
    return allowRules;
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
