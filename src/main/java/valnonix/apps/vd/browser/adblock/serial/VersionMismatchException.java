/*
 * Unchecked exception that carries a saved version differing from the fixed current version 1; for
 * a saved version of 3, toString gives "savedVersion: 3 doesn't match currentVersion: 1".
 */
package valnonix.apps.vd.browser.adblock.serial;

public final class VersionMismatchException extends RuntimeException {
  private long savedVersion;
  private long currentVersion;

  public VersionMismatchException(long sver) {
    this.savedVersion = sver;
    this.currentVersion = 1L;
  }

  @Override
  public final String toString() {
    return "savedVersion: " + this.savedVersion + " doesn't match currentVersion: " + this.currentVersion;
  }
}
