package valnonix.apps.vd.dialogs;

import valnonix.apps.vd.dm.DownloadManager;
import valnonix.apps.vd.media.MediaItem;
import valnonix.apps.vd.util.UriUtils;

/**
 * Downloads the selected item, its URL resolved against the base URL given at construction.
 */
public final class DownloadMediaSelectListener implements MediaSelectListener {
    /**
     * Fixed for the listener's life, so every selection resolves against this same base URL.
     */
    private final String baseUrl;

    public DownloadMediaSelectListener(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public final void onMediaSelected(MediaItem selected) {
        // A fresh DownloadManager is created for each selection. The listener keeps none.
        DownloadManager manager = new DownloadManager();
        // The selected URL may be relative, so it is resolved against the stored base first.
        manager.addDownload(UriUtils.resolve(baseUrl, selected.url));
    }

}
