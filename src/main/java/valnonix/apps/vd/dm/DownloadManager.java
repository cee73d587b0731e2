package valnonix.apps.vd.dm;

import java.util.List;

import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.dm.model.DownloadItem;

/**
 * Entry point of the download manager. Instances are cheap and share the process-wide state;
 * every request returns at once, runs off the main thread and is answered with its
 * {@link DownloadMessages} broadcast.
 */
public final class DownloadManager {

    private final DownloadEngine engine = DownloadEngine.get();

    public DownloadManager() {
    }

    /** Registers for network and battery changes and continues unfinished downloads. */
    public void start() {
        // Read here, so the database opens while the app starts rather than on another thread.
        List<DownloadItem> downloads = getDownloads();
        // The list is read on the calling thread, and only the engine's start runs off it.
        engine.post(() -> engine.start(downloads));
    }

    /** Called when the app comes to the foreground. */
    public void resume() {
        engine.post(engine::onForeground);
    }

    public void onConnectivityChanged() {
        engine.post(engine::onConditionsChanged);
    }

    /** Fresh copies of all downloads. */
    @SuppressWarnings("unchecked")
    public List<DownloadItem> getDownloads() {
        // Each call reads the database on the calling thread, unlike the posted requests below.
        return DaoProvider.getDownloadDao().getAll();
    }

    /** The name comes from the response or the URL. */
    public void addDownload(String url) {
        addDownload(null, url);
    }

    public void addDownload(String filename, String url) {
        engine.post(() -> engine.add(filename, url));
    }

    public void pause(DownloadItem item) {
        // Only the id reaches the engine; the getId call runs on the engine's thread when the
        // request is taken up.
        engine.post(() -> engine.pause(item.getId()));
    }

    public void resume(DownloadItem item) {
        engine.post(() -> engine.resume(item.getId()));
    }

    public void restart(DownloadItem item) {
        engine.post(() -> engine.restart(item.getId()));
    }

    public void cancel(DownloadItem item) {
        engine.post(() -> engine.cancel(item.getId()));
    }
}
