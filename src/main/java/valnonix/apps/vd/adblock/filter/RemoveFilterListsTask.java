/*
 * Deletes each given subscription from the DAO and drops its rules from AdBlockFilterManager by
 * URL. It then rewrites or clears the serialized filter cache once for the whole batch.
 */
package valnonix.apps.vd.adblock.filter;

import android.os.AsyncTask;

import java.util.List;

import valnonix.apps.vd.browser.adblock.manager.AdBlockFilterManager;
import valnonix.apps.vd.browser.adblock.serial.SerializedFilters;
import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.model.Filter;

final class RemoveFilterListsTask extends AsyncTask {

    final FilterListUpdater owner;
    private List filterLists;

    public RemoveFilterListsTask(FilterListUpdater owner, List filterLists) {
        this.owner = owner;
        this.filterLists = filterLists;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {

        // Elements must be Filter objects; any other element type fails with ClassCastException at
        // this cast.
        for(Filter filClass : (List<Filter>) this.filterLists) {

            DaoProvider.getAdblockSubscriptionDao().remove(filClass);

            AdBlockFilterManager.getInstance().removeFilterList(filClass.getUrl());

        }

        // With no subscriptions left the serialized filters are cleared instead of saved.
        if(DaoProvider.getAdblockSubscriptionDao().getAll().size() > 0) {
            // The save runs once after the loop, not once per removed list.
            SerializedFilters.save();
        } else {
            SerializedFilters.clear();
        }

        return null;
    }
}
