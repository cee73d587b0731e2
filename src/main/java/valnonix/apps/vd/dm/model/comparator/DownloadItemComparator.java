package valnonix.apps.vd.dm.model.comparator;

import java.util.Comparator;

import valnonix.apps.vd.dm.model.DownloadItem;

/**
 * Newest download first: ids grow with every added download.
 */
public final class DownloadItemComparator implements Comparator<DownloadItem> {
    @Override
    public int compare(DownloadItem a, DownloadItem b) {
        // The arguments are swapped to sort descending; Long.compare avoids the overflow a
        // subtraction could cause.
        return Long.compare(b.getId(), a.getId());
    }
}
