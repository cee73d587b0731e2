/*
 * Lets a KeyAdapter-based store key PartChunk objects by id and duplicate them via PartChunk.copy;
 * any other argument type throws ClassCastException.
 */
package valnonix.apps.vd.database.cache;

import valnonix.apps.vd.dm.model.PartChunk;

final class PartChunkKeyAdapter implements KeyAdapter {

    @Override
    public final long getId(Object chunk) {
        return ((PartChunk) chunk).getId();
    }

    @Override
    public final Object copy(Object chunk) {
        return ((PartChunk) chunk).copy();
    }
}
