package valnonix.apps.vd.dm.notification.poster;

import android.app.Notification;

/**
 * Interface to posting notifications.
 *
 * @see android.app.NotificationManager
 */
public interface NotificationPoster {

    /**
     * @see android.app.NotificationManager#notify(int, Notification)
     */
    void post(int id, Notification notification);

    /**
     * @see android.app.NotificationManager#cancel(int)
     */
    void cancel(int id);
}
