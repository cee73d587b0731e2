/*
 * Adds a subscription in the background unless its URL is already stored. It fetches the list at
 * once only when the adBlockEnable preference is true; otherwise the new entry is only stored.
 */
package valnonix.apps.vd.adblock.filter;

import android.os.AsyncTask;

import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.model.Filter;
import valnonix.apps.vd.prefs.Prefs;

final class AddFilterListTask extends AsyncTask {

    final FilterListUpdater owner;
    private String name;
    private String url;

    public AddFilterListTask(FilterListUpdater owner, String name, String url) {
        this.owner = owner;
        this.name = name;
        this.url = url;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {

        // A duplicate URL makes the whole task a no-op, so adding the same list twice leaves one
        // entry.
        boolean filter_url_exist = DaoProvider.getAdblockSubscriptionDao().containsUrl(url);

        if (!filter_url_exist) {

            Filter filter = new Filter(name, url);

            DaoProvider.getAdblockSubscriptionDao().add(filter);

            if (Prefs.getBoolean("adBlockEnable", false)) {
                owner.downloadFilterList(filter, 0);
            }

        }

        return null;
    }
}
