/*
 * Ties a BroadcastReceiver to the parsing-error action on a given Context.
 */
package valnonix.apps.vd.adblock.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public final class ReceiverRegistrar {

    private Context context;
    private BroadcastReceiver receiver;

    public ReceiverRegistrar(Context context, BroadcastReceiver receiver) {
        this.context = context;
        this.receiver = receiver;
    }

    public final void register() {
        IntentFilter intentFilter = new IntentFilter(
                AdblockMessages.MSG_PARSING_ERROR
        );
        context.registerReceiver(receiver, intentFilter);
    }

    public final void unregister() {
        // Must follow register with the same receiver; Android throws IllegalArgumentException
        // when unregistering a receiver that is not registered.
        context.unregisterReceiver(receiver);
    }

}
