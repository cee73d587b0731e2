package valnonix.apps.vd.browser.adblock.model;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import valnonix.apps.vd.browser.adblock.serial.FilterItem;

/**
 * A domain of a "domain=" option or an element-hiding prefix, without its '~'.
 */
public final class DomainFilter implements FilterItem {

  private final String domain;

  public DomainFilter(String domain) {
    this.domain = domain;
  }

  /**
   * True for the domain itself and its subdomains: "example.com" matches "a.example.com" but not
   * "badexample.com"; ".com" matches every host under "com".
   */
  final boolean matches(String host) {
    // A null host matches nothing.
    if (host == null) {
      return false;
    }
    // The leading dot is dropped and both sides are lower-cased, so ".Example.com" and
    // "example.com" match the same hosts.
    String d = (domain.startsWith(".") ? domain.substring(1) : domain).toLowerCase();
    String h = host.toLowerCase();
    return h.equals(d) || h.endsWith("." + d);
  }

  /**
   * An empty list gives false.
   */
  static boolean anyMatches(List domains, String host) {
    for (Object domain : domains) {
      if (((DomainFilter) domain).matches(host)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final void write(DataOutputStream dos) throws IOException {
    // writeUTF throws for a domain over 65535 bytes of modified UTF-8.
    dos.writeUTF(domain);
  }
}
