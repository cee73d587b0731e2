/*
 * Turns a download item into its row texts and its status colour resource, reading strings through
 * the application instance. The speed text depends on earlier calls: each call of getSpeedText for
 * a running download reads or updates that download's entry in the shared static sample map, and
 * the rate is refreshed only once at least 900 ms have passed since the entry's last sample. A
 * download that is not running has its entry dropped.
 */
package valnonix.apps.vd.util;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.dm.model.DownloadItem;
import valnonix.apps.vd.dm.status.progress.DownloadProgress;

/**
 * Texts and the status colour of a download row. The speed is measured here, from the downloaded
 * bytes the rows show over time.
 */
public final class DownloadFormatter {

    /** Samples closer together than this keep the last measured speed. */
    private static final long SPEED_INTERVAL_MS = 900;

    /** Per download id: {time of the last sample, downloaded bytes then, bytes per second}. */
    private static final Map<Long, long[]> speedSamples = new HashMap<Long, long[]>();

    private DownloadFormatter() {
    }

    /** A colour resource id, used both as the status indicator's background and the bar's colour. */
    public static int getStatusBackground(DownloadItem item) {
        // Any status other than the four listed, such as queued, gets the queued colour.
        switch (item.getStatus()) {
            case DownloadItem.STATUS_COMPLETED:
                return R.color.downloadStatusFinished;
            case DownloadItem.STATUS_RUNNING:
                return R.color.downloadStatusRunning;
            case DownloadItem.STATUS_PAUSED:
                return R.color.downloadStatusPaused;
            case DownloadItem.STATUS_FAILED:
                return R.color.downloadStatusFailed;
            default:
                return R.color.downloadStatusQueued;
        }
    }

    public static CharSequence getProgressText(DownloadItem item) {
        return context().getString(R.string.downloadProgressText,
                SizeFormatter.format(item.getDownloaded()), SizeFormatter.format(item.getSize()),
                DownloadProgress.percentOf(item.getDownloaded(), item.getSize()));
    }

    public static CharSequence getStatusText(DownloadItem item) {
        Context context = context();
        switch (item.getStatus()) {
            case DownloadItem.STATUS_COMPLETED:
                return context.getString(R.string.downloadStatusFinished, SizeFormatter.format(item.getDownloaded()));
            case DownloadItem.STATUS_RUNNING:
                return context.getString(R.string.downloadStatusRunning, SizeFormatter.format(item.getDownloaded()));
            case DownloadItem.STATUS_PAUSED:
                return context.getString(item.isPausedByLowBattery()
                        ? R.string.downloadStatusPausedBatteryLow : R.string.downloadStatusPaused);
            case DownloadItem.STATUS_FAILED:
                return context.getString(R.string.downloadStatusFailed);
            default:
                // A download that is neither completed, running, paused nor failed reads as
                // waiting for network or as queued, depending on the item's flag.
                return context.getString(item.isWaitingForNetwork()
                        ? R.string.downloadStatusWaitingForNetwork : R.string.downloadStatusQueued);
        }
    }

    /** Empty unless the download is running. */
    public static CharSequence getSpeedText(DownloadItem item) {
        if (item.getStatus() != DownloadItem.STATUS_RUNNING) {
            // Dropping the sample means a resumed download measures afresh, instead of counting
            // bytes from before the pause.
            speedSamples.remove(item.getId());
            return "";
        }
        // elapsedRealtime is a monotonic clock, so changes to the wall clock cannot make the
        // elapsed time negative or jump.
        long now = SystemClock.elapsedRealtime();
        long[] sample = speedSamples.get(item.getId());
        if (sample == null) {
            // The first running call only stores the starting point, with a rate of 0, and shows
            // no speed yet.
            speedSamples.put(item.getId(), new long[]{now, item.getDownloaded(), 0});
            return "";
        }
        if (now - sample[0] >= SPEED_INTERVAL_MS) {
            // Example: a sample at 1000 ms with 2,000,000 bytes and a call at 2000 ms with
            // 3,000,000 bytes gives 1,000,000 * 1000 / 1000 = 1,000,000 bytes per second. Math.max
            // keeps the rate at 0 if the downloaded count went down.
            sample[2] = Math.max(0, (item.getDownloaded() - sample[1]) * 1000 / (now - sample[0]));
            sample[0] = now;
            sample[1] = item.getDownloaded();
        }
        // Between refreshes the last computed rate is shown again.
        return context().getString(R.string.downloadSpeedText, SizeFormatter.format(sample[2]));
    }

    private static Context context() {
        return MyApplication.getInstance();
    }
}
