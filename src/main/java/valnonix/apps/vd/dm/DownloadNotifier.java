/*
 * Builds and posts download notifications through a NotificationPoster that wraps the system
 * NotificationManager in a TimedNotificationPoster inside a ThreadSafeNotificationPoster. The
 * engine calls progress for queued downloads, finished or error when a task ends, and cancel when
 * a download is removed. Each download owns two notification ids, one for progress and one for its
 * result, so the two never replace each other. The notifier also acts as the timed poster's
 * ActivityChecker through the active flag.
 */
package valnonix.apps.vd.dm;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import valnonix.apps.vd.dm.notification.ProgressNotificationBuilder;
import valnonix.apps.vd.dm.notification.TextualNotificationBuilder;
import valnonix.apps.vd.dm.notification.TitledNotificationBuilder;
import valnonix.apps.vd.dm.notification.builder.ChannelErrorNotificationBuilder;
import valnonix.apps.vd.dm.notification.builder.ChannelFinishNotificationBuilder;
import valnonix.apps.vd.dm.notification.builder.ChannelProgressNotificationBuilder;
import valnonix.apps.vd.dm.notification.builder.DefaultErrorNotificationBuilder;
import valnonix.apps.vd.dm.notification.builder.DefaultFinishNotificationBuilder;
import valnonix.apps.vd.dm.notification.builder.DefaultProgressNotificationBuilder;
import valnonix.apps.vd.dm.notification.poster.ActivityChecker;
import valnonix.apps.vd.dm.notification.poster.NotificationPoster;
import valnonix.apps.vd.dm.notification.poster.ThreadSafeNotificationPoster;
import valnonix.apps.vd.dm.notification.poster.TimedNotificationPoster;
import valnonix.apps.vd.util.AppStateNotifier;

/**
 * Posts a download's notifications: progress while the app is not visible, then finished or
 * error. Builders with channels from API 26 on.
 */
final class DownloadNotifier implements ActivityChecker {

    private final Context context;
    private final NotificationPoster poster;
    /**
     * Volatile because setActive runs on the engine's control thread, while the poster may call
     * isActive from another thread.
     */
    private volatile boolean active;

    DownloadNotifier(Context context) {
        this.context = context;
        // Passing this lets the timed poster ask isActive whether downloads still run.
        this.poster = new ThreadSafeNotificationPoster(new TimedNotificationPoster(
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE), this));
    }

    /** Whether downloads run; the poster keeps ticking while they do. */
    void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    void progress(long id, String name, int percent, boolean pending) {
        // While the app is visible no progress notification is kept: an existing one is removed
        // and nothing is posted.
        if (AppStateNotifier.isAppVisible()) {
            cancelProgress(id);
            return;
        }
        ProgressNotificationBuilder builder = channels()
                ? new ChannelProgressNotificationBuilder(context) : new DefaultProgressNotificationBuilder(context);
        // Reusing progressId(id) makes each call replace the download's previous progress
        // notification rather than add a new one.
        poster.post(progressId(id), builder.setTitle(name).setPercent(percent).setPending(pending).build());
    }

    void finished(long id, String name) {
        // The progress slot is cleared first, so only the result notification remains for this
        // download.
        cancelProgress(id);
        TitledNotificationBuilder builder = channels()
                ? new ChannelFinishNotificationBuilder(context) : new DefaultFinishNotificationBuilder(context);
        poster.post(resultId(id), builder.setTitle(name).build());
    }

    void error(long id, String name, String text) {
        cancelProgress(id);
        TextualNotificationBuilder builder = channels()
                ? new ChannelErrorNotificationBuilder(context) : new DefaultErrorNotificationBuilder(context);
        poster.post(resultId(id), builder.setTitle(name).setText(text).build());
    }

    void cancelProgress(long id) {
        poster.cancel(progressId(id));
    }

    void cancel(long id) {
        cancelProgress(id);
        poster.cancel(resultId(id));
    }

    private static boolean channels() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Id 1 is the download service's. */
    private static int progressId(long id) {
        // Progress ids are even and result ids odd, both from 2 up for ids of 0 or more, so
        // neither meets the service's id 1; download 5 gets 12 and 13.
        return (int) (2 * id + 2);
    }

    private static int resultId(long id) {
        return (int) (2 * id + 3);
    }
}
