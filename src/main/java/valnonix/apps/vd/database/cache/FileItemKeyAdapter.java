/*
 * Lets a KeyAdapter-based store key FileItem objects by id and duplicate them via FileItem.copy;
 * any other argument type throws ClassCastException.
 */
package valnonix.apps.vd.database.cache;

import valnonix.apps.vd.dm.model.FileItem;

final class FileItemKeyAdapter implements KeyAdapter {


    @Override
    public final long getId(Object o) {
        return ((FileItem) o).getId();
    }

    @Override
    public final Object copy(Object file) {
        return ((FileItem) file).copy();
    }
}
