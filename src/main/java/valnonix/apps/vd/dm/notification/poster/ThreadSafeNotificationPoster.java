/*
 * Wraps another poster and makes post and cancel synchronized on this wrapper, so calls from
 * several threads reach the delegate one at a time.
 */
package valnonix.apps.vd.dm.notification.poster;

import android.app.Notification;

/**
 * Class that allows to post notifications in multi-threaded environment.
 */
public final class ThreadSafeNotificationPoster implements NotificationPoster {

    /**
     * Only calls made through this wrapper are serialized.
     */
    private NotificationPoster delegate;

    public ThreadSafeNotificationPoster(NotificationPoster basePoster) {
        this.delegate = basePoster;
    }

    @Override
    public synchronized void post(int id, Notification notification) {
        delegate.post(id, notification);
    }

    @Override
    public synchronized void cancel(int id) {
        delegate.cancel(id);
    }
}
