/*
 * Holds a page-level exception rule and tests page URLs by reusing a BlockingRule built from the
 * same keywords and anchor but no options, so the URL is matched there while the domain check
 * happens here. The option flags decide whether the rule counts as a document exemption or an
 * element-hiding exemption.
 */
package valnonix.apps.vd.browser.adblock.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import valnonix.apps.vd.browser.adblock.serial.FilterItem;
import valnonix.apps.vd.browser.adblock.serial.FilterStreams;

/**
 * A page-level "@@" rule ($document, $elemhide, ...): it matches page URLs and exempts the whole
 * page.
 */
public final class ExceptionRule implements FilterItem {

  private final List keywords;
  private final AnchorType anchor;
  private final FilterOptions options;
  private final BlockingRule urlRule;

  public ExceptionRule(List keywords, AnchorType anchor, FilterOptions options) {
    this.keywords = keywords;
    this.anchor = anchor;
    this.options = options;
    // The inner rule gets no options, and matchesPage calls matchesUrl directly, so type and party
    // checks never apply to pages.
    this.urlRule = new BlockingRule(keywords, anchor, null, true);
  }

  /**
   * True when the page URL matches and the page host passes "domain=".
   */
  final boolean matchesPage(String pageUrl, String pageHost) {
    if (options != null && !options.matchesDomain(pageHost)) {
      return false;
    }
    return urlRule.matchesUrl(pageUrl, pageUrl.toLowerCase());
  }

  final boolean isDocument() {
    return options != null && options.isDocument();
  }

  final boolean isElemHide() {
    return options != null && options.isElemHide();
  }

  public static ExceptionRule read(DataInputStream dis) throws IOException {
    // Keywords are read without a presence flag, matching writeItemList in write; the anchor and
    // the options each carry one.
    List keywords = FilterStreams.readKeywords(dis);
    AnchorType anchor = FilterStreams.readNullableAnchor(dis);
    FilterOptions options = FilterStreams.readNullableOptions(dis);
    return new ExceptionRule(keywords, anchor, options);
  }

  @Override
  public final void write(DataOutputStream dos) throws IOException {
    FilterStreams.writeItemList(dos, keywords);
    FilterStreams.writeNullableItem(dos, anchor);
    FilterStreams.writeNullableItem(dos, options);
  }
}
