package valnonix.apps.vd.database.cache;

import java.util.List;

/**
 * The files of multi-file downloads in memory, keyed by download id.
 */
public final class FileCache extends ItemStore {

    /**
     * The adapter casts every value to FileItem, so only FileItem values can be stored.
     */
    public FileCache() {
        super(new FileItemKeyAdapter());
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
