package valnonix.apps.vd.dialogs;

import valnonix.apps.vd.media.MediaItem;

/**
 * Receives the MediaItem confirmed in the media selection dialog.
 */
public interface MediaSelectListener {
    void onMediaSelected(MediaItem selected);
}
