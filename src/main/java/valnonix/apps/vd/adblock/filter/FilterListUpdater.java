/*
 * Entry point for subscription work. Each public method creates a fresh AsyncTask with this
 * instance as owner and runs it on ThreadPools.cpuExecutor, so the caller never waits. The tasks
 * and FilterDownloadCallback call back into downloadFilterList to fetch a list and into
 * storeFilterList to publish parsed results. Several downloads can therefore run at once on the
 * executor.
 */
package valnonix.apps.vd.adblock.filter;

import java.util.List;

import valnonix.apps.vd.application.ThreadPools;
import valnonix.apps.vd.browser.adblock.model.FilterList;
import valnonix.apps.vd.browser.adblock.manager.AdBlockFilterManager;
import valnonix.apps.vd.browser.adblock.serial.SerializedFilters;
import valnonix.apps.vd.model.Filter;

public class FilterListUpdater {

    static final String TAG = FilterListUpdater.class.getSimpleName();

    public final void syncFilterLists() {

        SyncFilterListsTask syncFilterListsTask = new SyncFilterListsTask(this);

        syncFilterListsTask.executeOnExecutor(ThreadPools.cpuExecutor);

    }

    public final void updateAutomatically() {

        AutoUpdateTask autoUpdateTask = new AutoUpdateTask(this);

        autoUpdateTask.executeOnExecutor(ThreadPools.cpuExecutor);

    }

    public final void addFilterList(String name, String url) {

        AddFilterListTask addFilterListTask = new AddFilterListTask(this, name, url);

        addFilterListTask.executeOnExecutor(ThreadPools.cpuExecutor);

    }

    /**
     * Entries in the list are cast to Filter inside RemoveFilterListsTask.
     */
    public final void removeFilterLists(List filterLists) {

        RemoveFilterListsTask removeFilterListsTask = new RemoveFilterListsTask(this, filterLists);

        removeFilterListsTask.executeOnExecutor(ThreadPools.cpuExecutor);

    }

    /**
     * Adds the parsed list to the manager, then saves the filters in the serialized cache.
     */
    static void storeFilterList(FilterList filterList) {
        AdBlockFilterManager.getInstance().addFilterList(filterList);
        SerializedFilters.save();
    }

    /**
     * Pairs a callback carrying redirectCount with a download task. Callers pass 0 for a fresh
     * fetch, and the callback passes the incremented count when it follows a redirect.
     */
    void downloadFilterList(Filter filter, int redirectCount) {
        FilterDownloadCallback filterDownloadCallback = new FilterDownloadCallback(this, filter, redirectCount);

        FilterDownloadTask filterDownloadTask = new FilterDownloadTask(filter.getUrl(), filterDownloadCallback);

        filterDownloadTask.executeOnExecutor(ThreadPools.cpuExecutor);

    }

}
