package valnonix.apps.vd.dialogs;

import valnonix.apps.vd.dm.DownloadManager;
import valnonix.apps.vd.media.MediaItem;
import valnonix.apps.vd.util.UriUtils;

/**
 * The stored value is used as the base for resolving the selected item's URL.
 */
public final class FileNameMediaSelectListener implements MediaSelectListener {
    private final String filename;

    public FileNameMediaSelectListener(String filename) {
        this.filename = filename;
    }

    @Override
    public final void onMediaSelected(MediaItem selected) {
        DownloadManager manager = new DownloadManager();
        String finalName = filename;
        // The selected URL may be relative, so it is resolved against the stored base first.
        manager.addDownload(UriUtils.resolve(finalName, selected.url));
    }

}
