package valnonix.apps.vd.dm.status.progress;

import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.database.dao.DownloadFilesStore;
import valnonix.apps.vd.dm.model.DownloadItem;

/**
 * Convenience methods to compute download progress.
 */
public final class DownloadProgress {

    /**
     * Returns {current, max} progress, scaled to a maximum of one million
     * (both zero when the total is unknown).
     */
    public static int[] computeProgress(DownloadItem downloadItem) {
        DownloadFilesStore files = DaoProvider.getFilesDao();

        long[] filesCount;
        if (files.containsFile(downloadItem.getId())) {
            // counters kept by the store
            filesCount = files.countByFinished(downloadItem.getId());
        } else {
            // counters kept by the item
            filesCount = new long[] { downloadItem.getFinishedFiles(), downloadItem.getTotalFiles() };
        }

        // Store counts win over the item's own counts. Example: 3 of 4 files gives 3/4 * 1,000,000
        // = 750,000 out of 1,000,000.
        long finishedFiles = filesCount[0], totalFiles = filesCount[1];
        // A zero total yields {0, 0}, which also avoids dividing by zero below.
        int maxProgress = (totalFiles > 0) ? 1000 * 1000 : 0;
        int currentProgress = (totalFiles > 0) ? (int)((double) finishedFiles / totalFiles * maxProgress) : 0;
        return new int[]{currentProgress, maxProgress};
    }

    /**
     * Integer percentage, truncated, or 0 when whole is zero or negative. Example: 1 of 3 gives
     * 33.
     */
    public static int percentOf(long done, long whole) {
        int p = 0;
        if (whole > 0) {
            // The multiply comes first so small ratios keep their precision; a done value near
            // Long.MAX_VALUE / 100 would overflow.
            p = (int)(done*100/whole);
        }
        return p;
    }

}
