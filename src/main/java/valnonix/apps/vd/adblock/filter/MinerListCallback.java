/*
 * Processes a downloaded miner list. Valid text is cached under the key MyMinerList and invalid
 * text is reported. A redirect is followed at most twice by rewriting
 * MinerFilterUpdater.MINER_LIST_URL, and any other valid list goes to MinerFilterManager.
 */
package valnonix.apps.vd.adblock.filter;

import valnonix.apps.vd.cache.FilterCache;
import valnonix.apps.vd.browser.adblock.manager.MinerFilterManager;
import valnonix.apps.vd.browser.adblock.model.FilterList;
import valnonix.apps.vd.filter.FilterListParser;
import valnonix.apps.vd.adblock.filter.report.FilterListErrorReporter;

final class MinerListCallback implements DownloadCallback {

    final MinerFilterUpdater owner;
    final int redirectCount;

    MinerListCallback(MinerFilterUpdater owner, int redirectCount) {
        this.owner = owner;
        this.redirectCount = redirectCount;
    }

    @Override
    public void onDownloaded(String filterContent) {

        // A fresh FilterCache per call; MyMinerList is the same key MinerListCheckTask reads.
        FilterCache filterCache = new FilterCache();

        FilterList newFilterList = FilterListParser.parse(MinerFilterUpdater.MINER_LIST_URL, filterContent);

        // Only a valid list replaces the cached one.
        if (newFilterList.isValid()) {
            filterCache.write("MyMinerList", filterContent);
        }

        if(!newFilterList.isValid()) {
            new FilterListErrorReporter().report("MyMinerList", MinerFilterUpdater.MINER_LIST_URL);
        }
        else if(newFilterList.isRedirect() && redirectCount < 2) {

            MinerFilterUpdater.MINER_LIST_URL = newFilterList.getRedirectUrl();

            owner.downloadMinerList(redirectCount+1);
        }
        else {
            // Unlike subscription lists, nothing is serialized here; MinerListCheckTask reloads
            // the cached text on its next run.
            MinerFilterManager.getInstance().addFilterList(newFilterList);
        }

    }


}
