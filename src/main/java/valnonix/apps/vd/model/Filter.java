/*
 * Holds one filter-list subscription: its store id, name, attribution and source URL, plus the
 * last update time and expiry interval in seconds that decide, in isUpdateDue, when the list is
 * fetched again. The list text is read through a FilterCache keyed by name, and identity is the id
 * alone.
 */
package valnonix.apps.vd.model;

import valnonix.apps.vd.cache.FilterCache;

/**
 * An ad-block filter-list subscription. Times are in seconds; the list text is kept in FilterCache
 * under the name.
 */
public class Filter {

    private long id;
    private String name;
    private String attribution;
    private String url;
    private long lastUpdateTime;
    private long expireTime;

    public Filter(long id, String name, String attribution, String url, long lastUpdateTime, long expireTime) {
        this.id = id;
        this.name = name;
        this.attribution = attribution;
        this.url = url;
        this.lastUpdateTime = lastUpdateTime;
        this.expireTime = expireTime;
    }

    public Filter(long id, String name, String attribution, String url) {
        this(id, name, attribution, url, 0L, 0L);
    }

    /** A new subscription; its id is given by the store. */
    public Filter(String name, String url) {
        // Uses id 0, an empty attribution and both times 0, so isUpdateDue reports true until
        // markUpdated is called.
        this(0L, name, "", url);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getAttribution() {
        return attribution;
    }

    public void setAttribution(String attribution) {
        this.attribution = attribution;
    }

    public boolean hasAttribution() {
        return attribution != null && attribution.length() > 0;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void markUpdated() {
        // Stored as seconds since the epoch, to match expireTime.
        lastUpdateTime = System.currentTimeMillis() / 1000;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /** True when the list was never updated or its expiry time has passed. */
    public boolean isUpdateDue() {
        // Example: updated at 1000 with an expireTime of 86400, the list is due from 87400 on; an
        // expireTime of 0 makes it due at once.
        return lastUpdateTime == 0 || System.currentTimeMillis() / 1000 >= lastUpdateTime + expireTime;
    }

    public boolean hasContent() {
        // Creates a new FilterCache on each call; the content is found by name, not by id.
        return new FilterCache().exists(name);
    }

    public String getContent() {
        return new FilterCache().read(name);
    }

    @Override
    public boolean equals(Object o) {
        // Two subscriptions with the same id are equal whatever their names or URLs, so all those
        // built with id 0 equal each other.
        return o instanceof Filter && id == ((Filter) o).id;
    }

    @Override
    public int hashCode() {
        // Folds the upper 32 bits of the id into the lower ones, as Long.hashCode does, so equal
        // ids hash alike.
        return (int) (id ^ (id >>> 32));
    }
}
