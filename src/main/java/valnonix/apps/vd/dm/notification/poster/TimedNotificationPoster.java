package valnonix.apps.vd.dm.notification.poster;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/**
 * Notification poster that, once something is posted, keeps a background looper
 * running and re-checks the {@link ActivityChecker} once a second until it
 * reports inactive.
 */
public class TimedNotificationPoster implements Runnable, NotificationPoster {
    private static final String TAG = TimedNotificationPoster.class.getSimpleName();

    /**
     * Set only after the first post; run() depends on it being non-null.
     */
    private Handler handler;
    /**
     * Written from both the caller thread and the looper thread, always under this object's lock.
     */
    private boolean running;
    private NotificationManager notificationManager;
    private ActivityChecker checker;

    public TimedNotificationPoster(NotificationManager notificationManager,
                                   ActivityChecker activityChecker) {
        this.notificationManager = notificationManager;
        this.checker = activityChecker;
        this.running = false;
    }

    @Override
    public final synchronized void post(int id, Notification notification) {
        notificationManager.notify(id, notification);
        // The first post starts a background looper thread and schedules run(). Posts made after
        // the loop stops start a new thread.
        if (!running) {
            HandlerThread thread =
                    new HandlerThread("TimeIntervalNotificationLooperThread", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            handler = new Handler(thread.getLooper());
            handler.post(this);
            running = true;
        }
    }

    @Override
    public final void cancel(int id) {
        notificationManager.cancel(id);
    }

    @Override
    public synchronized void run() {
        if (checker.isActive()) {
            // Reschedules itself once a second for as long as the checker reports active.
            handler.postDelayed(this, 1000L);
            handler.obtainMessage();
        } else if (running) {
            handler.removeCallbacksAndMessages(this);
            // Quitting the looper ends the thread. running is reset so the next post can start
            // over.
            handler.getLooper().quit();
            running = false;
        }
    }


}
