/*
 * Keeps the coin-miner block list current through two tasks that both end in downloadMinerList.
 * MinerListCheckTask downloads only when the cached copy is missing or old; MinerListForceTask
 * always downloads.
 */
package valnonix.apps.vd.adblock.filter;

import valnonix.apps.vd.application.ThreadPools;

public class MinerFilterUpdater {

    private static final String LOG_TAG = MinerFilterUpdater.class.getSimpleName();

    /**
     * Not final: MinerListCallback replaces it with a redirect target, and every later download
     * and parse in the process then uses the new address.
     */
    static String MINER_LIST_URL = "https://raw.githubusercontent.com/example-user/adblock-nocoin-list/master/nocoin.txt";

    public final void updateMinerList() {

        MinerListCheckTask minerListCheckTask = new MinerListCheckTask(this);

        minerListCheckTask.executeOnExecutor(ThreadPools.cpuExecutor);

    }

    public final void forceMinerListUpdate() {

        MinerListForceTask minerListForceTask = new MinerListForceTask(this);

        minerListForceTask.executeOnExecutor(ThreadPools.cpuExecutor);

    }

    final void downloadMinerList(int redirectCount) {

        MinerListCallback minerDownloadCallback = new MinerListCallback(this, redirectCount);

        FilterDownloadTask filterDownloadTask = new FilterDownloadTask(MINER_LIST_URL, minerDownloadCallback);

        filterDownloadTask.executeOnExecutor(ThreadPools.cpuExecutor);

    }

}
