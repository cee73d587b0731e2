package valnonix.apps.vd.browser.adblock.model;

/**
 * The content type of a sub-request and whether it is first or third party. A later type setter
 * replaces the earlier type; the party is kept apart and stays unknown until set.
 */
public final class RequestType {

  /**
   * These codes live only in memory. FilterOptions.matchesType switches on them, and codes it does
   * not list count as other.
   */
  static final int OTHER = 0;
  static final int SCRIPT = 1;
  static final int IMAGE = 2;
  static final int STYLESHEET = 3;
  static final int OBJECT = 4;
  static final int XMLHTTPREQUEST = 5;
  static final int POPUP = 6;
  static final int DOCUMENT = 7;

  /**
   * A new instance is OTHER with an unknown party.
   */
  private int type = OTHER;
  /**
   * Null means unknown. FilterOptions.matchesParty then rejects every rule that has a party
   * option.
   */
  private Boolean thirdParty;

  public final void setXmlHttpRequest() {
    type = XMLHTTPREQUEST;
  }

  public final void setOther() {
    type = OTHER;
  }

  public final void setScript() {
    type = SCRIPT;
  }

  public final void setStylesheet() {
    type = STYLESHEET;
  }

  public final void setImage() {
    type = IMAGE;
  }

  public final void setObject() {
    type = OBJECT;
  }

  public final void setPopup() {
    type = POPUP;
  }

  /**
   * A frame or page resource, what ABP calls a subdocument.
   */
  public final void setDocument() {
    type = DOCUMENT;
  }

  public final void setThirdParty() {
    thirdParty = Boolean.TRUE;
  }

  public final void setFirstParty() {
    thirdParty = Boolean.FALSE;
  }

  final int getType() {
    return type;
  }

  /**
   * Null when the party is unknown (an XHR).
   */
  final Boolean isThirdParty() {
    return thirdParty;
  }
}
