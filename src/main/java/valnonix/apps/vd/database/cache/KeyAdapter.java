package valnonix.apps.vd.database.cache;

/**
 * Gives ItemStore an item's numeric key and the copy that is stored or handed out.
 */
interface KeyAdapter {

    /**
     * KeyFilter compares this value with ==. Several items may return the same key.
     */
    long getId(Object item);

    Object copy(Object item);
}
