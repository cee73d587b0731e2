/*
 * Restores ad-block filters for the current subscriptions. When the serialized cache matches the
 * stored subscription URLs and is version 1, the manager is loaded from those bytes and only due
 * lists are fetched. Otherwise the cache is cleared and every list is rebuilt from its stored
 * content or downloaded. Downloads go through FilterListUpdater.downloadFilterList and are gated
 * by the update policy, except for lists with no stored content yet.
 */
package valnonix.apps.vd.adblock.filter;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import valnonix.apps.vd.adblock.UpdatePolicy;
import valnonix.apps.vd.adblock.UpdatePolicyReader;
import valnonix.apps.vd.cache.SerializedCache;
import valnonix.apps.vd.browser.adblock.manager.AdBlockFilterManager;
import valnonix.apps.vd.browser.adblock.model.FilterList;
import valnonix.apps.vd.filter.FilterListParser;
import valnonix.apps.vd.browser.adblock.serial.SerializedFilters;
import valnonix.apps.vd.browser.adblock.serial.VersionMismatchException;
import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.model.Filter;
import valnonix.apps.vd.util.NetworkUtils;

final class SyncFilterListsTask extends AsyncTask {

    final FilterListUpdater owner;

    SyncFilterListsTask(FilterListUpdater owner) {
        this.owner = owner;
    }

    /**
     * Used when the serialized cache is unusable. A list with stored content is parsed and stored
     * right away, then refreshed only if shouldUpdate allows. A list with no content is downloaded
     * regardless of update policy or network state.
     */
    private void updateLists(List filters) {
        for (Filter filter : (List<Filter>) filters) {
            if (filter.hasContent()) {
                FilterList list =
                        FilterListParser.parse(filter.getUrl(), filter.getContent(), 1);
                // storeFilterList saves the serialized filters on each call, so n lists mean n
                // saves.
                FilterListUpdater.storeFilterList(list);

                if (shouldUpdate(filter)) {
                    owner.downloadFilterList(filter, 0);
                }

            } else {
                owner.downloadFilterList(filter, 0);

            }
        }
    }

    /**
     * Used after the manager was filled from the serialized bytes, so only due lists are fetched.
     */
    private void enableLists(List filters) {

        for (Filter filter : (List<Filter>) filters) {

            if (shouldUpdate(filter)) {
                owner.downloadFilterList(filter, 0);
            }
        }
    }

    private static boolean shouldUpdate(Filter fl) {

        // Check update policy

        UpdatePolicy updatePolicy = UpdatePolicyReader.getUpdatePolicy();

        if (updatePolicy == UpdatePolicy.MANUAL) {
            return false;
        }

        // Worked case: with AUTOMATIC_ONLY_WIFI on mobile data this returns false even for a due
        // list. A policy matching none of these branches skips the network check entirely.
        if (updatePolicy == UpdatePolicy.AUTOMATIC_ONLY_WIFI) {
            if (!NetworkUtils.isWifiConnected()) {
                return false;
            }
        } else if (updatePolicy == UpdatePolicy.AUTOMATIC_ANY) {
            if (!NetworkUtils.isConnected()) {
                return false;
            }
        }

        return fl.isUpdateDue();
    }

    @Override
    protected final Object doInBackground(Object[] objects) {

        List filters = DaoProvider.getAdblockSubscriptionDao().getAll();

        List filterUrls = new ArrayList(filters.size());

        for (Filter f : (List<Filter>) filters) {
            filterUrls.add(f.getUrl());
        }

        SerializedCache serializedCache = new SerializedCache();

        List oldFilterUrls = serializedCache.loadFilterUrls();

        // Comparing as sets ignores order and duplicates, so reordered subscriptions still count
        // as unchanged.
        boolean hasChanged = !new HashSet(filterUrls).equals(new HashSet(oldFilterUrls));

        boolean hasFilters =
                !hasChanged && serializedCache.hasFilters() && serializedCache.hasVersion() && serializedCache.loadVersion() == 1;

        if (!hasFilters) {
            SerializedFilters.clear();
            updateLists(filters);

        } else {
            // The version is read again through a new SerializedCache instance before the bytes
            // are loaded.
            SerializedCache versionedCache = new SerializedCache();
            long version = versionedCache.loadVersion();
            if (version != 1) {
                throw new VersionMismatchException(version);
            }
            byte[] serialized = versionedCache.loadFilters();

            // A cache that cannot be decoded falls back to the stored lists.
            if (AdBlockFilterManager.getInstance().loadFromBytes(serialized)) {
                enableLists(filters);
            } else {
                updateLists(filters);
            }
        }

        return null;
    }
}
