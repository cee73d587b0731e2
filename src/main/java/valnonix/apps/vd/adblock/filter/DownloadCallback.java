/*
 * Receives the text of a finished download; FilterDownloadTask calls it on its background thread.
 */
package valnonix.apps.vd.adblock.filter;

public interface DownloadCallback {
    void onDownloaded(String content);
}
