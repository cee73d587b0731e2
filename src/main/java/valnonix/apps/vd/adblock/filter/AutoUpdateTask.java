/*
 * Walks every stored subscription on a background thread and starts a download, with a redirect
 * count of zero, for each one whose update is due.
 */
package valnonix.apps.vd.adblock.filter;

import android.os.AsyncTask;

import java.util.List;

import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.model.Filter;

final class AutoUpdateTask extends AsyncTask {

    final FilterListUpdater owner;

    AutoUpdateTask(FilterListUpdater owner) {
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {

        List filters = DaoProvider.getAdblockSubscriptionDao().getAll();

        for (Filter fl : (List<Filter>) filters) {

            // No network or update-policy check happens here, unlike SyncFilterListsTask.
            if (fl.isUpdateDue()) {
                owner.downloadFilterList(fl, 0);
            }
        }
        return null;
    }
}
