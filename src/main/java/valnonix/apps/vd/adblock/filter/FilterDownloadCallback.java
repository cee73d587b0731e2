/*
 * Handles the text of one subscription download. FilterListParser turns it into a FilterList, and
 * the parsed list then leads to an error report, a further download through FilterListUpdater, or
 * publication to the filter manager. The redirect count travels with each callback instance, so a
 * chain of redirects stops after two hops.
 */
package valnonix.apps.vd.adblock.filter;

import valnonix.apps.vd.browser.adblock.model.FilterList;
import valnonix.apps.vd.filter.FilterListParser;
import valnonix.apps.vd.adblock.filter.report.FilterListErrorReporter;
import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.model.Filter;

/**
 * Parses the content, saves it when valid, then reports an error, follows a redirect, or stores
 * the list.
 */
final class FilterDownloadCallback implements DownloadCallback {

    final FilterListUpdater owner;
    final Filter filterList;
    /**
     * Redirects already followed for this fetch; 0 on the first request.
     */
    final int redirectCount;

    FilterDownloadCallback(FilterListUpdater owner, Filter filterList, int redirectCount) {
        this.owner = owner;
        this.filterList = filterList;
        this.redirectCount = redirectCount;
    }

    @Override
    public final void onDownloaded(String filterContent) {

        FilterList newFilterList = FilterListParser.parse(filterList.getUrl(), filterContent);

        // Only valid content replaces what was stored; an invalid list keeps the last good one.
        if (newFilterList.isValid()) {
            // The raw content reaches the DAO before the redirect check, so a valid redirect list
            // is stored as well.
            DaoProvider.getAdblockSubscriptionDao().setLastUpdateTime(filterList, filterContent);
        }

        if(!newFilterList.isValid()) {
            new FilterListErrorReporter().report(filterList.getName(), filterList.getUrl());
        }
        else if(newFilterList.isRedirect() && redirectCount < 2) {

            // Trace: counts 0 and 1 follow a redirect, saving the new URL first so the next
            // download uses it. A third redirect arrives with count 2 and falls through to the
            // final branch, which stores that list.
            DaoProvider.getAdblockSubscriptionDao().setUrl(filterList, newFilterList.getRedirectUrl());

            owner.downloadFilterList(filterList, redirectCount+1);

        }
        else {
            if (newFilterList.hasExpires()) {

                long new_expires = newFilterList.getExpires();

                DaoProvider.getAdblockSubscriptionDao().setExpireTime(filterList, new_expires);

            }
            if (newFilterList.hasMaxAge()) {

                long data_length = newFilterList.getMaxAge();
                // Worked example: a max age of 86400 writes max(86400, 345600) = 345600, so the
                // stored value is never below 345600. When both expires and max age exist, this
                // write runs second.
                long not_modified_longest = 345600;

                long interval = Math.max(data_length, not_modified_longest);

                DaoProvider.getAdblockSubscriptionDao().setExpireTime(filterList, interval);

            }

            FilterListUpdater.storeFilterList(newFilterList);
        }
    }
}
