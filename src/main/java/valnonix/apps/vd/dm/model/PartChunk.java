/*
 * Value row for one byte range of a ranged download and how much of it is on disk; DownloadTask
 * creates the rows when splitting and rewrites them through savePosition as bytes arrive.
 */
package valnonix.apps.vd.dm.model;

/**
 * One byte range of a multi-part download. id is the download id; (id, partId) is the key, so a
 * changed copy still matches the stored one.
 */
public class PartChunk {

    private long id;
    private long partId;
    /**
     * First byte of the range; byte 0 of the part file maps here.
     */
    private long chunkStart;
    /**
     * chunkStart plus the bytes on disk when last saved; fetchPart resumes from the file's length,
     * not from this value.
     */
    private long chunkPos;
    private long chunkSize;
    /**
     * Exclusive end, so chunkSize equals nextChunkOff minus chunkStart: the range 66666..133332
     * holds 66666 bytes.
     */
    private long nextChunkOff;
    private long downloaded;

    public PartChunk(long id, long partId, long chunkStart, long chunkPos, long chunkSize, long nextChunkOff,
            long downloaded) {
        this.id = id;
        this.partId = partId;
        this.chunkStart = chunkStart;
        this.chunkPos = chunkPos;
        this.chunkSize = chunkSize;
        this.nextChunkOff = nextChunkOff;
        this.downloaded = downloaded;
    }

    public long getId() {
        return id;
    }

    public long getPartId() {
        return partId;
    }

    public long getChunkStart() {
        return chunkStart;
    }

    public long getChunkPos() {
        return chunkPos;
    }

    public long getChunkSize() {
        return chunkSize;
    }

    public long getNextChunkOff() {
        return nextChunkOff;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public PartChunk copy() {
        return new PartChunk(id, partId, chunkStart, chunkPos, chunkSize, nextChunkOff, downloaded);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PartChunk)) {
            return false;
        }
        PartChunk p = (PartChunk) o;
        return id == p.id && partId == p.partId;
    }

    @Override
    public int hashCode() {
        // The long value is cut to int: id 2 with partId 1 hashes to 63.
        return (int) (id * 31 + partId);
    }
}
