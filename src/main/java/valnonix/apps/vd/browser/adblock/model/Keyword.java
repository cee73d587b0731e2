package valnonix.apps.vd.browser.adblock.model;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

import valnonix.apps.vd.browser.adblock.serial.FilterItem;

/**
 * One '*'-separated part of a rule pattern, kept as written ('^' and '|' included).
 */
public final class Keyword implements FilterItem {

  private final String text;

  public Keyword(String text) {
    this.text = text;
  }

  public final String getText() {
    return text;
  }

  /**
   * The keywords as one case-insensitive pattern: '*' between keywords, '^' as a separator (any
   * character but a letter, digit, '_', '-', '.' or '%', or the end), and the anchor at the ends.
   */
  static Pattern toPattern(List keywords, AnchorType anchor) {
    StringBuilder regex = new StringBuilder();
    if (anchor == AnchorType.DomainAnchored || anchor == AnchorType.DomainRightAnchored) {
      regex.append("^[\\w\\-]+:/+(?!/)(?:[^/]+\\.)?");
    } else if (anchor == AnchorType.LeftAnchored || anchor == AnchorType.LeftRightAnchored) {
      regex.append('^');
    }
    for (int k = 0; k < keywords.size(); k++) {
      if (k > 0) {
        regex.append(".*");
      }
      String text = ((Keyword) keywords.get(k)).text;
      int start = 0;
      // The loop runs to text.length() inclusive so the text after the last '^' is flushed. For
      // example, "ad^x" gives quote("ad"), the separator, then quote("x").
      for (int i = 0; i <= text.length(); i++) {
        if (i == text.length() || text.charAt(i) == '^') {
          if (i > start) {
            // Quoting keeps '.', '|' and other regex characters literal.
            regex.append(Pattern.quote(text.substring(start, i)));
          }
          if (i < text.length()) {
            regex.append("(?:[^\\w\\-.%]|$)");
          }
          start = i + 1;
        }
      }
    }
    if (anchor == AnchorType.RightAnchored || anchor == AnchorType.LeftRightAnchored
        || anchor == AnchorType.DomainRightAnchored) {
      regex.append('$');
    }
    return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
  }

  /**
   * The longest run of plain text in the keywords, lower-cased: a URL without it cannot match, so
   * the pattern is only tried on URLs that contain it.
   */
  static String longestLiteral(List keywords) {
    String longest = "";
    for (Object keyword : keywords) {
      for (String part : ((Keyword) keyword).text.split("\\^")) {
        // Ties keep the first part found. With no text between separators the result is the empty
        // string.
        if (part.length() > longest.length()) {
          longest = part;
        }
      }
    }
    return longest.toLowerCase();
  }

  @Override
  public final void write(DataOutputStream dos) throws IOException {
    dos.writeUTF(text);
  }
}
