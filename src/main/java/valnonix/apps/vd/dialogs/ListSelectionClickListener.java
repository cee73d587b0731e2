/*
 * A single click listener serves both the rows and the buttons of the media selection dialog. It
 * records the last row tapped and, on OK, hands that MediaItem to the MediaSelectListener.
 */
package valnonix.apps.vd.dialogs;

import android.content.DialogInterface;

import java.util.List;

import valnonix.apps.vd.media.MediaItem;

final class ListSelectionClickListener implements DialogInterface.OnClickListener {

    /**
     * Starts at 0, matching the row the dialog checks first, so OK with no tap picks the first
     * item.
     */
    private int selectedIndex = 0;
    private List<MediaItem> items;
    private MediaSelectListener listener;

    public ListSelectionClickListener(List<MediaItem> items, MediaSelectListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                this.listener.onMediaSelected(this.items.get(this.selectedIndex));
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // The dialog is dismissed without any selection being reported.
                dialog.dismiss();
                break;
            // Any other which value is a row index. Android's button constants are negative, so
            // they never clash with an index.
            default:
                this.selectedIndex = which;
                break;
        }
    }

}
