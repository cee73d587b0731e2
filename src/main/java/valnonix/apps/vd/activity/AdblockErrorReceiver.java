/*
 * Turns an adblock broadcast into an on-screen error for the master activity. The receiver is
 * registered and unregistered through MasterActivity's ReceiverRegistrar as the app moves between
 * foreground and background. On a broadcast it hands the received intent to
 * ActivityLauncher.showAdblockError.
 */
package valnonix.apps.vd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import valnonix.apps.vd.adblock.util.AdblockMessages;
import valnonix.apps.vd.util.ActivityLauncher;

final class AdblockErrorReceiver extends BroadcastReceiver {

    final MasterActivity activity;

    AdblockErrorReceiver(MasterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (AdblockMessages.isParsingError(AdblockMessages.MSG_PARSING_ERROR)) {
            // The received intent is passed on unchanged, and MasterActivity is the host for
            // whatever the launcher shows.
            ActivityLauncher.showAdblockError(activity, intent);
        }
    }
}
