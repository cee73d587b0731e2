/*
 * Holds one request rule and decides whether a request URL matches it: the options are checked
 * first, then the regex, the keyword pattern, or nothing. Keyword matching first tests a cheap
 * lower-case substring and only then builds and caches a compiled pattern. Rules go to and come
 * from a binary stream in a fixed field order, with a presence flag for each nullable field.
 */
package valnonix.apps.vd.browser.adblock.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

import valnonix.apps.vd.browser.adblock.serial.FilterItem;
import valnonix.apps.vd.browser.adblock.serial.FilterStreams;

/**
 * A request rule: a regex, keywords with an anchor, or neither (every URL). With isException it
 * is an "@@" rule that lets matching requests through.
 */
public final class BlockingRule implements FilterItem {

  private final Pattern regex;
  private final List keywords;
  private final AnchorType anchor;
  private final FilterOptions options;
  private final boolean isException;
  /**
   * Built from the keywords on first use.
   */
  private volatile Pattern keywordPattern;
  /**
   * The longest literal piece of the keywords; it is looked for in the lower-cased URL before any
   * regex runs.
   */
  private volatile String literal;

  public BlockingRule(FilterOptions options, boolean isException) {
    this(null, null, null, options, isException);
  }

  public BlockingRule(Pattern regex, FilterOptions options, boolean isException) {
    this(regex, null, null, options, isException);
  }

  public BlockingRule(List keywords, AnchorType anchor, FilterOptions options, boolean isException) {
    this(null, keywords, anchor, options, isException);
  }

  private BlockingRule(Pattern regex, List keywords, AnchorType anchor, FilterOptions options,
                       boolean isException) {
    this.regex = regex;
    this.keywords = keywords;
    this.anchor = anchor;
    this.options = options;
    this.isException = isException;
  }

  final boolean isException() {
    return isException;
  }

  /**
   * The request URL (and its lower-cased form), its type and party, and the page host for
   * "domain=".
   */
  final boolean matches(String url, String lowerUrl, RequestType type, String pageHost) {
    // With options, a request must pass the type, party and domain checks; a rule with null
    // options skips all three.
    if (options != null && !(options.matchesType(type) && options.matchesParty(type)
        && options.matchesDomain(pageHost))) {
      return false;
    }
    return matchesUrl(url, lowerUrl);
  }

  final boolean matchesUrl(String url, String lowerUrl) {
    if (regex != null) {
      return regex.matcher(url).find();
    }
    // Neither a regex nor keywords: an options-only rule matches every URL that passed the option
    // checks.
    if (keywords == null) {
      return true;
    }
    return matchesKeywords(url, lowerUrl);
  }

  private boolean matchesKeywords(String url, String lowerUrl) {
    // Two threads can both find a cache null and both compute it; each value is derived from the
    // same final fields.
    if (literal == null) {
      literal = Keyword.longestLiteral(keywords);
    }
    // Cheap pre-check: when the longest literal is absent from the lowered URL, building and
    // running the pattern is skipped.
    if (!lowerUrl.contains(literal)) {
      return false;
    }
    if (keywordPattern == null) {
      keywordPattern = Keyword.toPattern(keywords, anchor);
    }
    return keywordPattern.matcher(url).find();
  }

  /**
   * Fields are read in the same order write emits them; changing one side without the other
   * misreads every rule after this one in the stream.
   */
  public static BlockingRule read(DataInputStream dis) throws IOException {
    Pattern regex = FilterStreams.readNullablePattern(dis);
    List keywords = FilterStreams.readNullableKeywords(dis);
    AnchorType anchor = FilterStreams.readNullableAnchor(dis);
    FilterOptions options = FilterStreams.readNullableOptions(dis);
    boolean isException = dis.readBoolean();
    return new BlockingRule(regex, keywords, anchor, options, isException);
  }

  @Override
  public final void write(DataOutputStream dos) throws IOException {
    FilterStreams.writeNullablePattern(dos, regex);
    FilterStreams.writeNullableItemList(dos, keywords);
    FilterStreams.writeNullableItem(dos, anchor);
    FilterStreams.writeNullableItem(dos, options);
    dos.writeBoolean(isException);
  }
}
