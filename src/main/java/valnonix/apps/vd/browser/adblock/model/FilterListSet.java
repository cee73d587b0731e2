package valnonix.apps.vd.browser.adblock.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.browser.adblock.serial.FilterStreams;

/**
 * The loaded filter lists, one per name, and the queries over all of them. Not synchronized: the
 * managers lock around it.
 */
public final class FilterListSet {

  /**
   * Holds FilterList items in insertion order. Names stay unique because addList replaces a list
   * with an equal name instead of adding it.
   */
  private ArrayList lists = new ArrayList();

  /**
   * True once at least one list is loaded.
   */
  public final boolean isEnabled() {
    return !lists.isEmpty();
  }

  /**
   * The names (subscription URLs) of the loaded lists, as a new serializable list.
   */
  public final List getFilterLists() {
    ArrayList names = new ArrayList(lists.size());
    for (Object list : lists) {
      names.add(((FilterList) list).getName());
    }
    return names;
  }

  public final boolean containsList(String name) {
    return indexOf(name) != -1;
  }

  /**
   * Adds the list, replacing a loaded list with the same name.
   */
  public final void addList(FilterList list) {
    int index = indexOf(list.getName());
    if (index != -1) {
      lists.set(index, list);
    } else {
      lists.add(list);
    }
  }

  public final void removeList(String name) {
    int index = indexOf(name);
    if (index != -1) {
      lists.remove(index);
    }
  }

  /**
   * The set is kept only in memory and in the binary cache written by SerializedFilters; nothing
   * is stored under the key.
   */
  public final void persist(String key) {
  }

  /**
   * Linear scan with exact, case-sensitive equals. A null name finds nothing and gives -1. A
   * stored list whose getName is null throws NullPointerException here.
   */
  private int indexOf(String name) {
    for (int i = 0; i < lists.size(); i++) {
      if (((FilterList) lists.get(i)).getName().equals(name)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * True when a blocking rule matches and no "@@" rule does. The referer URL is not needed: rules
   * test the request URL, and "domain=" the referer host.
   */
  public final boolean matchesRequest(String url, RequestType type, String refererUrl, String refererHost) {
    // The lower-cased copy is made once per request and handed to every rule with the original.
    String lowerUrl = url.toLowerCase();
    boolean blocked = false;
    for (Object list : lists) {
      for (Object item : ((FilterList) list).getBlockingRules()) {
        BlockingRule rule = (BlockingRule) item;
        // After a block, only "@@" rules are still tested. An exception in any list, even a later
        // one, overrides the block, so list order does not change the result.
        if ((rule.isException() || !blocked) && rule.matches(url, lowerUrl, type, refererHost)) {
          if (rule.isException()) {
            return false;
          }
          blocked = true;
        }
      }
    }
    return blocked;
  }

  /**
   * True when an "@@...$document" rule matches the page: nothing on it is blocked.
   */
  public final boolean isAllowed(String pageUrl, String pageHost) {
    return hasPageException(pageUrl, pageHost, false);
  }

  /**
   * True when an "@@...$document" or "@@...$elemhide" rule matches the page: no element hiding
   * on it.
   */
  public final boolean isElemHideExempt(String pageUrl, String pageHost) {
    return hasPageException(pageUrl, pageHost, true);
  }

  private boolean hasPageException(String pageUrl, String pageHost, boolean elemHide) {
    for (Object list : lists) {
      for (Object item : ((FilterList) list).getExceptionRules()) {
        ExceptionRule rule = (ExceptionRule) item;
        // isElemHide is also true for $document, so a document exception exempts the page from
        // hiding too.
        if ((elemHide ? rule.isElemHide() : rule.isDocument()) && rule.matchesPage(pageUrl, pageHost)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * The "##" selectors that apply to the page host.
   */
  public final List getBlockRules(String pageUrl, String pageHost) {
    return selectors(pageHost, false);
  }

  /**
   * The "#@#" selectors that apply to the page host.
   */
  public final List getAllowRules(String pageUrl, String pageHost) {
    return selectors(pageHost, true);
  }

  /**
   * Selectors come in list order, then rule order. Duplicates across lists are kept. Only the host
   * is tested.
   */
  private List selectors(String host, boolean exceptions) {
    ArrayList selectors = new ArrayList();
    for (Object list : lists) {
      for (Object item : ((FilterList) list).getElemHideRules()) {
        ElemHideRule rule = (ElemHideRule) item;
        if (rule.isException() == exceptions && rule.appliesTo(host)) {
          selectors.add(rule.getSelector());
        }
      }
    }
    return selectors;
  }

  public static FilterListSet read(DataInputStream dis) throws IOException {
    FilterListSet set = new FilterListSet();
    // Replaces the initial empty list with a mutable copy of what was read.
    set.lists = new ArrayList(FilterStreams.readFilterLists(dis));
    return set;
  }

  public final void write(DataOutputStream dos) throws IOException {
    FilterStreams.writeItemList(dos, lists);
  }
}
