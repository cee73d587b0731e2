/*
 * Collects one parsed filter list for a parser: beginParse does nothing, canAddRules is false for
 * unsupported lists, shouldStopParsing turns true once a non-empty redirect is set, and endParse
 * trims the three rule lists. FilterListSet runs its queries over the rule lists through the
 * package-level getters. The whole list, header values and rules, is written to and read back from
 * a binary stream in one fixed field order.
 */
package valnonix.apps.vd.browser.adblock.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.browser.adblock.serial.FilterItem;
import valnonix.apps.vd.browser.adblock.serial.FilterStreams;

/**
 * One parsed filter list, named by its subscription URL, with its header values and rules.
 */
public final class FilterList implements FilterItem {

  private final String name;
  /**
   * False only for lists made by createUnsupported; canAddRules returns this same value.
   */
  private boolean valid;
  private String title;
  private String homepage;
  private String redirect;
  private String checksum;
  /**
   * Seconds; -1 when the header is absent.
   */
  private long expires = -1;
  /**
   * Like expires, -1 means unset; the has-methods test >= 0, so 0 counts as set.
   */
  private long maxAge = -1;
  private long version = -1;
  /**
   * Not final, because read replaces these with the lists taken from the stream.
   */
  private ArrayList blockingRules = new ArrayList();
  private ArrayList elemHideRules = new ArrayList();
  private ArrayList exceptionRules = new ArrayList();

  private FilterList(String name, boolean valid) {
    this.name = name;
    this.valid = valid;
  }

  public static FilterList create(String name) {
    return new FilterList(name, true);
  }

  /**
   * A list whose text is not an Adblock Plus list.
   */
  public static FilterList createUnsupported(String name) {
    return new FilterList(name, false);
  }

  public final void beginParse() {
  }

  public final boolean canAddRules() {
    return valid;
  }

  /**
   * A list that redirects is downloaded again from the new address, so its rules are not needed.
   */
  public final boolean shouldStopParsing() {
    return isRedirect();
  }

  public final void addBlockingRule(BlockingRule rule) {
    blockingRules.add(rule);
  }

  public final void addExceptionRule(ExceptionRule rule) {
    exceptionRules.add(rule);
  }

  public final void addElemHideRule(ElemHideRule rule) {
    elemHideRules.add(rule);
  }

  /**
   * Trimming drops spare capacity once parsing is done; adding a rule later still works but grows
   * the array again.
   */
  public final void endParse() {
    blockingRules.trimToSize();
    elemHideRules.trimToSize();
    exceptionRules.trimToSize();
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final void setHomepage(String homepage) {
    this.homepage = homepage;
  }

  public final void setExpires(long seconds) {
    this.expires = seconds;
  }

  public final void setRedirect(String url) {
    this.redirect = url;
  }

  public final void setChecksum(String checksum) {
    this.checksum = checksum;
  }

  public final void setVersion(long version) {
    this.version = version;
  }

  public final boolean isValid() {
    return valid;
  }

  public final String getName() {
    return name;
  }

  public final boolean isRedirect() {
    // An empty redirect header counts as no redirect.
    return redirect != null && !redirect.isEmpty();
  }

  public final String getRedirectUrl() {
    return redirect;
  }

  /**
   * An expiry of 0 is a real value; only negative values mean the header was absent.
   */
  public final boolean hasExpires() {
    return expires >= 0;
  }

  public final long getExpires() {
    return expires;
  }

  /**
   * No header sets a max-age, so a list never has one.
   */
  public final boolean hasMaxAge() {
    return maxAge >= 0;
  }

  public final long getMaxAge() {
    return maxAge;
  }

  /**
   * These return the backing lists themselves, so a change made through them changes this list.
   */
  final List getBlockingRules() {
    return blockingRules;
  }

  final List getElemHideRules() {
    return elemHideRules;
  }

  final List getExceptionRules() {
    return exceptionRules;
  }

  public static FilterList read(DataInputStream dis) throws IOException {
    // The name and the valid flag come first, in the same order write emits them; every later
    // field follows write step by step.
    FilterList list = new FilterList(dis.readUTF(), dis.readBoolean());
    list.title = readNullableString(dis);
    list.homepage = readNullableString(dis);
    list.redirect = readNullableString(dis);
    list.checksum = readNullableString(dis);
    list.expires = dis.readLong();
    list.maxAge = dis.readLong();
    list.version = dis.readLong();
    list.blockingRules = FilterStreams.readBlockingRules(dis);
    list.elemHideRules = FilterStreams.readElemHideRules(dis);
    list.exceptionRules = FilterStreams.readExceptionRules(dis);
    return list;
  }

  @Override
  public final void write(DataOutputStream dos) throws IOException {
    dos.writeUTF(name);
    dos.writeBoolean(valid);
    writeNullableString(dos, title);
    writeNullableString(dos, homepage);
    writeNullableString(dos, redirect);
    writeNullableString(dos, checksum);
    dos.writeLong(expires);
    dos.writeLong(maxAge);
    dos.writeLong(version);
    FilterStreams.writeItemList(dos, blockingRules);
    FilterStreams.writeItemList(dos, elemHideRules);
    FilterStreams.writeItemList(dos, exceptionRules);
  }

  /**
   * A presence boolean comes before each optional string: false means no bytes follow and null is
   * returned, true means a UTF string follows.
   */
  private static String readNullableString(DataInputStream dis) throws IOException {
    return dis.readBoolean() ? dis.readUTF() : null;
  }

  private static void writeNullableString(DataOutputStream dos, String value) throws IOException {
    dos.writeBoolean(value != null);
    if (value != null) {
      dos.writeUTF(value);
    }
  }
}
