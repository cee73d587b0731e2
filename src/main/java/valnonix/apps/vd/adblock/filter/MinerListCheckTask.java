/*
 * Loads the cached miner list into MinerFilterManager straight away, so its rules apply before any
 * network call. It then downloads a new copy when the cache is missing or at least two days old.
 */
package valnonix.apps.vd.adblock.filter;

import android.os.AsyncTask;

import valnonix.apps.vd.cache.FilterCache;
import valnonix.apps.vd.browser.adblock.manager.MinerFilterManager;
import valnonix.apps.vd.browser.adblock.model.FilterList;
import valnonix.apps.vd.filter.FilterListParser;

final class MinerListCheckTask extends AsyncTask {

    final MinerFilterUpdater owner;

    MinerListCheckTask(MinerFilterUpdater owner) {
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {

        if(new FilterCache().exists("MyMinerList")) {
            FilterList list = FilterListParser.parse(MinerFilterUpdater.MINER_LIST_URL,
                            new FilterCache().read("MyMinerList"), 1);
            MinerFilterManager.getInstance().addFilterList(list);
            // The millisecond difference is divided by 1000 before the comparison; a younger cache
            // causes no download.
            if((System.currentTimeMillis() - (new FilterCache()).lastModified("MyMinerList")) / 1000 >= 172800) { // 2 days: 2*24*60*60
                owner.downloadMinerList(0);
            }
        }
        else {
            owner.downloadMinerList(0);
        }

        return null;
    }
}
