/*
 * On each broadcast, creates a new DownloadManager and tells it connectivity changed, without
 * reading the intent.
 */
package valnonix.apps.vd.dm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import valnonix.apps.vd.dm.DownloadManager;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new DownloadManager().onConnectivityChanged();
    }

}
