package valnonix.apps.vd.dm;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.dm.model.DownloadItem;

/**
 * Entry point of the download manager. Instances are cheap and share the process-wide state;
 * every call returns at once and the work runs off the main thread.
 */
public final class DownloadManager {

    public DownloadManager() {
    }

    /** Continues unfinished downloads after the process starts. */
    public void start() {
    }

    /** Called when the app comes to the foreground. */
    public void resume() {
    }

    public void onConnectivityChanged() {
    }

    /** Fresh copies, newest state. */
    public List<DownloadItem> getDownloads() {
        return new ArrayList<DownloadItem>();
    }

    public void addDownload(String url) {
    }

    public void addDownload(String filename, String url) {
    }

    public void pause(DownloadItem item) {
    }

    public void resume(DownloadItem item) {
    }

    public void restart(DownloadItem item) {
    }

    public void cancel(DownloadItem item) {
    }
}
