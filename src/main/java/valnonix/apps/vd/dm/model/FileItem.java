/*
 * Value row for one HLS segment. DownloadTask stores one per playlist entry with zero sizes and
 * unfinished, and after fetching replaces it with a copy carrying the written byte count as both
 * downloaded and size.
 */
package valnonix.apps.vd.dm.model;

/**
 * One file of a multi-file (HLS) download. id is the download id; (id, fileId) is the key, so a
 * changed copy still matches the stored one.
 */
public class FileItem {

    private long id;
    private long fileId;
    private String url;
    private String path;
    private long downloaded;
    private long size;
    private boolean resumeAllowed;
    /**
     * When true, fetchSegments skips the fetch and only joins the existing file.
     */
    private boolean isDownloadFinished;

    public FileItem(long id, long fileId, String url, String path, long downloaded, long size,
            boolean resumeAllowed, boolean isDownloadFinished) {
        this.id = id;
        this.fileId = fileId;
        this.url = url;
        this.path = path;
        this.downloaded = downloaded;
        this.size = size;
        this.resumeAllowed = resumeAllowed;
        this.isDownloadFinished = isDownloadFinished;
    }

    public long getId() {
        return id;
    }

    public long getFileId() {
        return fileId;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public long getSize() {
        return size;
    }

    public boolean isResumeAllowed() {
        return resumeAllowed;
    }

    public boolean isDownloadFinished() {
        return isDownloadFinished;
    }

    /**
     * Copies every field, including those that equals ignores.
     */
    public FileItem copy() {
        return new FileItem(id, fileId, url, path, downloaded, size, resumeAllowed, isDownloadFinished);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FileItem)) {
            return false;
        }
        FileItem f = (FileItem) o;
        return id == f.id && fileId == f.fileId;
    }

    @Override
    public int hashCode() {
        // The long combination is cut to int: id 2 with fileId 5 hashes to 67, which is consistent
        // with equals because it uses the same two fields.
        return (int) (id * 31 + fileId);
    }
}
