package valnonix.apps.vd.dm.model;

import java.io.File;

/**
 * A download: the stored columns (id, path, url, downloaded, size, status, errorCode) and the
 * state the download manager keeps in memory only (progress, pausability, why it waits).
 */
public class DownloadItem {

    /** Status codes; DownloadStore.getCompleted keeps status 1 and gives status 16 error 1000. */
    public static final int STATUS_COMPLETED = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_QUEUED = 8;
    public static final int STATUS_FAILED = 16;

    public static final int ERROR_NONE = 0;
    public static final int ERROR_UNKNOWN = 1000;

    private long id;
    private int status;
    private int errorCode;
    private String path;
    private String url;
    private long downloaded;
    private long size;

    /**
     * These fields are not constructor arguments: a new item starts with progress 0 and every flag
     * false.
     */
    private long progress;
    private boolean pausable;
    private boolean waitingForNetwork;
    private boolean pausedByLowBattery;

    public DownloadItem(long id, int status, int errorCode, String path, String url, long downloaded, long size) {
        this.id = id;
        this.status = status;
        this.errorCode = errorCode;
        this.path = path;
        this.url = url;
        this.downloaded = downloaded;
        this.size = size;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The constructor does not take the four in-memory fields, so they are copied by hand; a field
     * added later and left out here is lost in copies.
     */
    public DownloadItem copy() {
        DownloadItem cp = new DownloadItem(id, status, errorCode, path, url, downloaded, size);
        cp.progress = progress;
        cp.pausable = pausable;
        cp.waitingForNetwork = waitingForNetwork;
        cp.pausedByLowBattery = pausedByLowBattery;
        return cp;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The file name of the path. */
    public String getName() {
        // Only the last path element is returned, e.g. "/sdcard/a/b.mp4" gives "b.mp4"; a null
        // path makes the File constructor throw NullPointerException.
        return new File(path).getName();
    }

    public String getUrl() {
        return url;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Status and error code are always written together, so a new status never keeps an earlier
     * error code.
     */
    public void setStatus(int status, int errorCode) {
        this.status = status;
        this.errorCode = errorCode;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    /**
     * A download without a files-store entry counts its bytes: the progress bar shows downloaded
     * of size.
     */
    public long getFinishedFiles() {
        return downloaded;
    }

    /**
     * The same value as getSize, paired with getFinishedFiles as downloaded of size.
     */
    public long getTotalFiles() {
        return size;
    }

    /** Whether the server lets this download go on from where it stopped (byte ranges). */
    public void setPausable(boolean pausable) {
        this.pausable = pausable;
    }

    /**
     * A running item still reports false until setPausable(true) has been called.
     */
    public boolean canPause() {
        return status == STATUS_RUNNING && pausable;
    }

    /**
     * Pausability is not checked: every paused item counts as resumable.
     */
    public boolean canResume() {
        return status == STATUS_PAUSED;
    }

    public boolean canRestart() {
        return status == STATUS_FAILED;
    }

    public boolean isQueued() {
        return status == STATUS_QUEUED;
    }

    /** The length is not known yet. */
    public boolean isIndeterminate() {
        // A size of 0 also counts as unknown, so an empty download is shown as indeterminate.
        return size <= 0;
    }

    public boolean isPausedByLowBattery() {
        return pausedByLowBattery;
    }

    public void setPausedByLowBattery(boolean pausedByLowBattery) {
        this.pausedByLowBattery = pausedByLowBattery;
    }

    public boolean isWaitingForNetwork() {
        return waitingForNetwork;
    }

    public void setWaitingForNetwork(boolean waitingForNetwork) {
        this.waitingForNetwork = waitingForNetwork;
    }
}
