package valnonix.apps.vd.database.cache;

import java.util.List;

/**
 * The parts of multi-part downloads in memory, keyed by download id.
 */
public final class PartCache extends ItemStore {

    public PartCache() {
        // The adapter supplies the key that the download id methods below match against.
        super(new PartChunkKeyAdapter());
    }

    public boolean containsDownload(long downloadId) {
        return containsKey(downloadId);
    }

    public List getByDownload(long downloadId) {
        return getByKey(downloadId);
    }

    public void removeDownload(long downloadId) {
        removeKey(downloadId);
    }
}
