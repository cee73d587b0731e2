package valnonix.apps.vd.dm;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import valnonix.apps.vd.dm.notification.ForegroundNotifier;

/**
 * Keeps the process in the foreground while downloads run; the download manager starts and stops
 * it.
 */
public class DownloadService extends Service {

    private static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only from API 26 on does the service post its foreground notification.
            startForeground(NOTIFICATION_ID, new ForegroundNotifier(this).buildNotification());
        }
        // START_NOT_STICKY: the service is not recreated after its process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
