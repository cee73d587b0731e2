/*
 * Receives MediaFetcher's result for an m3u8 URL typed into the add-download dialog. A master
 * playlist opens a media selection dialog, where the chosen item is resolved against the site URL
 * and downloaded. A direct media-playlist link is downloaded under the typed filename. Errors are
 * shown through ErrorDisplay on the dialog's activity.
 */
package valnonix.apps.vd.dialogs;

import android.support.v7.app.AlertDialog;

import valnonix.apps.vd.m3u8.playlist.MasterPlaylist;
import valnonix.apps.vd.m3u8.playlist.MediaPlaylist;
import valnonix.apps.vd.media.MediaFetchCallback;
import valnonix.apps.vd.media.MediaFetchException;
import valnonix.apps.vd.utils.ErrorDisplay;

final class DownloadResultCallback implements MediaFetchCallback {

    private final AddDownloadClickListener parent;
    private final String filename;

    DownloadResultCallback(AddDownloadClickListener parent, String filename) {
        this.parent = parent;
        this.filename = filename;
    }

    @Override
    public final void onMediaFound(String siteUrl, MasterPlaylist fetchResult, Object rt) {
        // When the activity is finishing, the result is dropped rather than shown in a dialog on a
        // window that is going away.
        if (!parent.activity.isFinishing()) {
            // Relative item URLs in the playlist are resolved against siteUrl.
            MediaSelectListener listener = new DownloadMediaSelectListener(siteUrl);
            AlertDialog selectDialog = DialogFactory.createMediaSelectionDialog(parent.activity, fetchResult, listener);
            selectDialog.show();
        }
    }

    @Override
    public final void onDirectLink(String url, MediaPlaylist fetchResult, Object rt) {
        // Uses the filename typed in the dialog; an empty one falls back to the one-argument
        // addDownload.
        AddDownloadClickListener.startDownload(filename, url);
    }

    @Override
    public final void onError(String siteUrl, MediaFetchException error) {
        ErrorDisplay.show(parent.activity, siteUrl, error);
    }

}
