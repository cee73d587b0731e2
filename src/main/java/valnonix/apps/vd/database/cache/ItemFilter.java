package valnonix.apps.vd.database.cache;

/**
 * Selects the items of an ItemStore.
 */
interface ItemFilter {

    /**
     * Returning true keeps the item in a select result. ItemStore passes its stored items as they
     * are.
     */
    boolean matches(Object item);
}
