/*
 * Accepts every item, so a filtered ItemStore operation covers all items.
 */
package valnonix.apps.vd.database.cache;

/**
 * Matches every item.
 */
final class NoFilter implements ItemFilter {

    @Override
    public boolean matches(Object item) {
        return true;
    }
}
