/*
 * Starts a miner list download on a background thread with no cache or age check and a redirect
 * count of zero.
 */
package valnonix.apps.vd.adblock.filter;

import android.os.AsyncTask;

final class MinerListForceTask extends AsyncTask {

    final MinerFilterUpdater owner;

    MinerListForceTask(MinerFilterUpdater owner) {
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {

        owner.downloadMinerList(0);

        return null;
    }
}
