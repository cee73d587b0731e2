package valnonix.apps.vd.database.cache;

/**
 * Matches the items whose key is the given one.
 */
final class KeyFilter implements ItemFilter {

    private final KeyAdapter adapter;
    /**
     * Fixed at construction. ItemStore makes a new filter for every lookup.
     */
    private final long key;

    KeyFilter(KeyAdapter adapter, long key) {
        this.adapter = adapter;
        this.key = key;
    }

    @Override
    public boolean matches(Object item) {
        return adapter.getId(item) == key;
    }
}
