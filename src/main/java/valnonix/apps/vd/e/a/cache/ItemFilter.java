package valnonix.apps.vd.e.a.cache;

/**
 * Selects the items of an ItemStore.
 */
interface ItemFilter {

    boolean matches(Object item);
}
