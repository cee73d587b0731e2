/*
 * Records a rule's "$" options as they are set, then answers three questions for a request: does
 * its type match, does its party match, and does the page host pass "domain=". The tri-state
 * Boolean fields keep an unset option apart from an explicit inclusion or negation, which
 * matchesType needs to tell "only these types" from "all but these". Page-level flags mark the
 * options that turn an "@@" rule into a page exemption. Every field is written and read in one
 * fixed order, the twelve Boolean fields through the nullable helpers.
 */
package valnonix.apps.vd.browser.adblock.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import valnonix.apps.vd.browser.adblock.serial.FilterItem;
import valnonix.apps.vd.browser.adblock.serial.FilterStreams;

/**
 * The "$" options of a rule. Each type option is unset (null), included (true) or excluded
 * (false). Once any type is included the rule applies to the included types only; otherwise to
 * every type not excluded, popups apart.
 */
public final class FilterOptions implements FilterItem {

  private Boolean script;
  private Boolean image;
  private Boolean stylesheet;
  private Boolean object;
  private Boolean objectSubrequest;
  private Boolean document;
  private Boolean subdocument;
  private Boolean xmlHttpRequest;
  private Boolean popup;
  private Boolean other;
  private Boolean thirdParty;
  private Boolean elemHide;
  /**
   * These five flags have include methods only, so each is on or off and has no negated form.
   */
  private boolean ping;
  private boolean websocket;
  private boolean webrtc;
  private boolean genericHide;
  private boolean genericBlock;
  /**
   * Empty rather than null, so matchesDomain can call isEmpty and iterate without a null check;
   * the setters store whatever list they are given.
   */
  private List permittedDomains = FilterTypes.EMPTY;
  private List restrictedDomains = FilterTypes.EMPTY;

  public final void includeScript() { script = Boolean.TRUE; }
  public final void excludeScript() { script = Boolean.FALSE; }
  public final void includeImage() { image = Boolean.TRUE; }
  public final void excludeImage() { image = Boolean.FALSE; }
  public final void includeStylesheet() { stylesheet = Boolean.TRUE; }
  public final void excludeStylesheet() { stylesheet = Boolean.FALSE; }
  public final void includeObject() { object = Boolean.TRUE; }
  public final void excludeObject() { object = Boolean.FALSE; }
  public final void includeObjectSubrequest() { objectSubrequest = Boolean.TRUE; }
  public final void excludeObjectSubrequest() { objectSubrequest = Boolean.FALSE; }
  public final void includeDocument() { document = Boolean.TRUE; }
  public final void excludeDocument() { document = Boolean.FALSE; }
  public final void includeSubdocument() { subdocument = Boolean.TRUE; }
  public final void excludeSubdocument() { subdocument = Boolean.FALSE; }
  public final void includeXmlHttpRequest() { xmlHttpRequest = Boolean.TRUE; }
  public final void excludeXmlHttpRequest() { xmlHttpRequest = Boolean.FALSE; }
  public final void includePopup() { popup = Boolean.TRUE; }
  public final void excludePopup() { popup = Boolean.FALSE; }
  public final void includeOther() { other = Boolean.TRUE; }
  public final void excludeOther() { other = Boolean.FALSE; }
  public final void includeThirdParty() { thirdParty = Boolean.TRUE; }
  public final void excludeThirdParty() { thirdParty = Boolean.FALSE; }
  public final void includeElemHide() { elemHide = Boolean.TRUE; }
  public final void excludeElemHide() { elemHide = Boolean.FALSE; }
  public final void includePing() { ping = true; }
  public final void includeWebsocket() { websocket = true; }
  public final void includeWebrtc() { webrtc = true; }
  public final void includeGenericHide() { genericHide = true; }
  public final void includeGenericBlock() { genericBlock = true; }

  public final void setPermittedDomains(List domains) {
    permittedDomains = domains;
  }

  public final void setRestrictedDomains(List domains) {
    restrictedDomains = domains;
  }

  /**
   * Page-level options ($document, $elemhide, $generichide, $genericblock) make an "@@" rule an
   * ExceptionRule, which exempts whole pages.
   */
  public final boolean needsExceptionRule() {
    // A negated "~document" is Boolean.FALSE, so it does not count here.
    return Boolean.TRUE.equals(document) || Boolean.TRUE.equals(elemHide) || genericHide || genericBlock;
  }

  /**
   * $document: nothing is blocked on the page.
   */
  final boolean isDocument() {
    return Boolean.TRUE.equals(document);
  }

  /**
   * $document or $elemhide: no element hiding on the page.
   */
  final boolean isElemHide() {
    return Boolean.TRUE.equals(document) || Boolean.TRUE.equals(elemHide);
  }

  final boolean matchesType(RequestType requestType) {
    Boolean value;
    // A DOCUMENT request is checked against the subdocument option, not document; every type not
    // listed uses the other option.
    switch (requestType.getType()) {
      case RequestType.SCRIPT: value = script; break;
      case RequestType.IMAGE: value = image; break;
      case RequestType.STYLESHEET: value = stylesheet; break;
      case RequestType.OBJECT: value = object; break;
      case RequestType.XMLHTTPREQUEST: value = xmlHttpRequest; break;
      case RequestType.POPUP: value = popup; break;
      case RequestType.DOCUMENT: value = subdocument; break;
      default: value = other; break;
    }
    // Any single inclusion switches the rule to "only these" mode, including flags no case reads:
    // "$ping" alone sets anyIncluded, and a SCRIPT request then reads script, which is unset, so
    // it does not match.
    boolean anyIncluded = isTrue(script) || isTrue(image) || isTrue(stylesheet) || isTrue(object)
        || isTrue(objectSubrequest) || isTrue(document) || isTrue(subdocument) || isTrue(xmlHttpRequest)
        || isTrue(popup) || isTrue(other) || ping || websocket || webrtc;
    if (anyIncluded) {
      // Example: "$image,script" with an IMAGE request reads TRUE and matches; a STYLESHEET
      // request reads null and fails.
      return isTrue(value);
    }
    // Reached only when nothing is included, so a popup is matched only by a rule that names
    // $popup.
    if (requestType.getType() == RequestType.POPUP) {
      return false;
    }
    // Unset passes and only an explicit exclusion fails: "$~image" rejects IMAGE and accepts
    // SCRIPT.
    return !Boolean.FALSE.equals(value);
  }

  /**
   * A party option needs a known party; without the option any party matches.
   */
  final boolean matchesParty(RequestType requestType) {
    if (thirdParty == null) {
      return true;
    }
    // "$third-party" (TRUE) matches only requests reported as third party, and "$~third-party"
    // (FALSE) only those reported as first party.
    return thirdParty.equals(requestType.isThirdParty());
  }

  /**
   * "domain=": the page host must match a permitted domain (when there are any) and no restricted
   * one.
   */
  final boolean matchesDomain(String pageHost) {
    // An empty permitted list lets every host pass this step; a null pageHost matches no
    // DomainFilter, so it fails a non-empty permitted list and passes the restricted check.
    if (!permittedDomains.isEmpty() && !DomainFilter.anyMatches(permittedDomains, pageHost)) {
      return false;
    }
    // Restrictions win over permissions: "domain=example.com|~a.example.com" rejects a.example.com
    // even though it also matches example.com.
    return !DomainFilter.anyMatches(restrictedDomains, pageHost);
  }

  private static boolean isTrue(Boolean value) {
    return Boolean.TRUE.equals(value);
  }

  /**
   * Reads the fields only; the presence flag belongs to FilterStreams.readNullableOptions.
   */
  public static FilterOptions read(DataInputStream dis) throws IOException {
    FilterOptions options = new FilterOptions();
    // Fields are read in exactly the order write emits them; adding an option means changing both
    // methods at the same position.
    options.script = FilterStreams.readNullableBoolean(dis);
    options.image = FilterStreams.readNullableBoolean(dis);
    options.stylesheet = FilterStreams.readNullableBoolean(dis);
    options.object = FilterStreams.readNullableBoolean(dis);
    options.objectSubrequest = FilterStreams.readNullableBoolean(dis);
    options.document = FilterStreams.readNullableBoolean(dis);
    options.subdocument = FilterStreams.readNullableBoolean(dis);
    options.xmlHttpRequest = FilterStreams.readNullableBoolean(dis);
    options.popup = FilterStreams.readNullableBoolean(dis);
    options.other = FilterStreams.readNullableBoolean(dis);
    options.thirdParty = FilterStreams.readNullableBoolean(dis);
    options.elemHide = FilterStreams.readNullableBoolean(dis);
    // The five plain flags are bare booleans in the stream, with no presence marker.
    options.ping = dis.readBoolean();
    options.websocket = dis.readBoolean();
    options.webrtc = dis.readBoolean();
    options.genericHide = dis.readBoolean();
    options.genericBlock = dis.readBoolean();
    options.permittedDomains = FilterStreams.readDomainFilters(dis);
    options.restrictedDomains = FilterStreams.readDomainFilters(dis);
    return options;
  }

  @Override
  public final void write(DataOutputStream dos) throws IOException {
    FilterStreams.writeNullableBoolean(dos, script);
    FilterStreams.writeNullableBoolean(dos, image);
    FilterStreams.writeNullableBoolean(dos, stylesheet);
    FilterStreams.writeNullableBoolean(dos, object);
    FilterStreams.writeNullableBoolean(dos, objectSubrequest);
    FilterStreams.writeNullableBoolean(dos, document);
    FilterStreams.writeNullableBoolean(dos, subdocument);
    FilterStreams.writeNullableBoolean(dos, xmlHttpRequest);
    FilterStreams.writeNullableBoolean(dos, popup);
    FilterStreams.writeNullableBoolean(dos, other);
    FilterStreams.writeNullableBoolean(dos, thirdParty);
    FilterStreams.writeNullableBoolean(dos, elemHide);
    dos.writeBoolean(ping);
    dos.writeBoolean(websocket);
    dos.writeBoolean(webrtc);
    dos.writeBoolean(genericHide);
    dos.writeBoolean(genericBlock);
    // A null domain list is written the same as an empty one.
    FilterStreams.writeItemList(dos, permittedDomains == null ? FilterTypes.EMPTY : permittedDomains);
    FilterStreams.writeItemList(dos, restrictedDomains == null ? FilterTypes.EMPTY : restrictedDomains);
  }
}
