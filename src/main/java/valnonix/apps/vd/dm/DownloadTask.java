/*
 * Runs one download and ends by passing any exception to the engine through onTaskEnded. run
 * chooses a path from what the stores already hold: stored segment rows resume an HLS download,
 * stored part rows resume a ranged one, and otherwise fetchFirst opens the URL and creates the
 * rows that those two paths then work through. Every connection goes through connect, which
 * records it in a shared list so that stop(), or a failing sibling part, can cancel all of them.
 * copy checks the same flags between reads. Bytes go into one shared counter that report writes
 * out at most once per interval.
 */
package valnonix.apps.vd.dm;

import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.database.dao.DownloadFilesStore;
import valnonix.apps.vd.database.dao.DownloadPartsStore;
import valnonix.apps.vd.database.dao.DownloadStore;
import valnonix.apps.vd.dm.model.DownloadItem;
import valnonix.apps.vd.dm.model.FileItem;
import valnonix.apps.vd.dm.model.PartChunk;
import valnonix.apps.vd.dm.status.progress.DownloadProgress;
import valnonix.apps.vd.files.FileMerger;
import valnonix.apps.vd.http.HttpRequest;
import valnonix.apps.vd.http.HttpResponse;
import valnonix.apps.vd.m3u8.playlist.MasterPlaylist;
import valnonix.apps.vd.m3u8.playlist.MediaPlaylist;
import valnonix.apps.vd.util.StreamUtils;

/**
 * One download's transfer, on a worker thread. A server that accepts byte ranges gets the file
 * fetched as several parts (a PartChunk row and a part file each) that are joined at the end; an
 * HLS media playlist, or a master playlist's first stream, gets its segments fetched (a FileItem
 * row and a file each) and joined; any other response is written as it comes and cannot pause.
 * Parts and segments go on from what is on disk.
 */
final class DownloadTask implements Runnable {

    /**
     * The real part count is length / MIN_PART_SIZE clamped to 1..PART_COUNT, so a short body is
     * fetched as a single part.
     */
    private static final int PART_COUNT = 3;
    private static final long MIN_PART_SIZE = 64 * 1024;
    /**
     * Cap handed to StreamUtils.readFully when reading playlist text (1 MiB).
     */
    private static final int MAX_PLAYLIST_SIZE = 1024 * 1024;
    /**
     * Minimum gap in milliseconds between two reports; copy calls report after every buffer, so
     * this is what limits store writes and notification updates.
     */
    private static final long REPORT_INTERVAL_MS = 1000;

    /**
     * Download row id; every store call in this class is keyed by it.
     */
    final long id;
    private final DownloadEngine engine;
    /**
     * True when the user chose the file name, which makes rename keep the stored path.
     */
    private final boolean named;
    /**
     * Every open response of this task across all part threads; guarded by its own monitor because
     * stop() and the workers change it from different threads.
     */
    private final List<HttpResponse> connections = new ArrayList<HttpResponse>();
    /**
     * Counted down once when run ends, whatever the outcome, so await can return.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * Bytes written in this run, plus the part-file bytes already on disk when fetchParts starts;
     * several part threads add to it at once.
     */
    private final AtomicLong downloaded = new AtomicLong();
    private volatile boolean stopped;
    /**
     * Set when one part fails, so the remaining parts end at their next checkStopped.
     */
    private volatile boolean aborted;
    private volatile boolean pausable = true;
    /**
     * Time of the last report; only read and written inside the synchronized report().
     */
    private long lastReport;

    DownloadTask(DownloadEngine engine, long id, boolean named) {
        this.engine = engine;
        this.id = id;
        this.named = named;
    }

    /**
     * Part files sit beside the target: "/d/a.mp4" part 2 is "/d/a.mp4.part2"; fetchPart resumes
     * from its length.
     */
    static File partFile(String path, long partId) {
        return new File(path + ".part" + partId);
    }

    /** False once the response turned out to be one that cannot go on where it stopped. */
    boolean isPausable() {
        return pausable;
    }

    void stop() {
        // The flag is set before the sweep, so a response that connect records after the sweep is
        // still caught by its second checkStopped.
        stopped = true;
        closeConnections();
    }

    void await() {
        try {
            // Returns after at most 20 seconds even if run has not finished, and the caller cannot
            // tell the two apart; on interrupt the flag is set again for the caller.
            done.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        Exception error = null;
        try {
            // Segment rows are checked before part rows; with neither, this is a first start and
            // fetchFirst decides the kind of download.
            if (files().containsFile(id)) {
                fetchSegments();
            } else if (parts().containsPart(id)) {
                fetchParts();
            } else {
                fetchFirst();
            }
        } catch (Exception e) {
            error = e;
        }
        // Counted down before the engine callback, so an await on another thread does not also
        // wait for the engine's handling.
        done.countDown();
        engine.onTaskEnded(this, error);
    }

    /** Asks for all bytes from 0 and lets the answer decide how the download goes. */
    private void fetchFirst() throws Exception {
        DownloadItem item = store().get(id);
        // Asks from byte 0 with no end; a 206 reply is what sends the download down the multi-part
        // path below, while 200 is also accepted.
        HttpResponse response = connect(item.getUrl(), 0, -1);
        int code = response.getResponseCode();
        if (code != 200 && code != 206) {
            throw new HttpStatusException(code);
        }
        // Detection, relative URIs and the file name all use the response's URL rather than the
        // stored one.
        String url = response.getUrl().toString();
        String type = response.getContentType();
        // HLS is recognised by a path ending in .m3u8 once any query is dropped ("a/b.m3u8?t=1"
        // qualifies), or by a content type containing "mpegurl".
        if (url.split("\\?")[0].endsWith(".m3u8") || (type != null && type.contains("mpegurl"))) {
            String text = readPlaylist(response);
            String playlistUrl = url;
            if (MasterPlaylist.isMaster(text)) {
                // A master playlist gets its first stream, the one the stream choice offers first.
                HttpResponse stream = connect(new URL(new URL(url), MasterPlaylist.parse(text).getVariants().get(0).uri).toString(), 0, -1);
                // The variant URI was resolved against the master's URL; segment URIs are later
                // resolved against this stream's URL.
                playlistUrl = stream.getUrl().toString();
                text = readPlaylist(stream);
            }
            MediaPlaylist playlist = MediaPlaylist.parse(text);
            // The last extension is replaced by .ts because the joined segments become one file:
            // "show.m3u8" gives "show.ts".
            String path = rename(item, URLUtil.guessFileName(url, null, null).replaceAll("\\.[^.]*$", "") + ".ts");
            List<String> segments = playlist.getSegments();
            // Rows for every segment are stored before any fetch, zero-sized and unfinished, so a
            // stopped HLS download resumes through run's first branch; fileId i keeps playlist
            // order.
            for (int i = 0; i < segments.size(); i++) {
                files().insert(new FileItem(id, i, new URL(new URL(playlistUrl), segments.get(i)).toString(),
                        path + ".seg" + i, 0, 0, false, false));
            }
            fetchSegments();
            return;
        }
        String path = rename(item, URLUtil.guessFileName(url, null, type));
        long length = response.getContentLength();
        // An unknown length (-1) is stored as 0, which DownloadItem treats as indeterminate; the
        // single-stream path overwrites it with the real count at the end.
        store().setSize(id, Math.max(length, 0));
        // Only a 206 with a known length is split; this response is dropped because each part
        // opens its own range.
        if (code == 206 && length > 0) {
            close(response);
            // The last part takes the remainder: 200000 bytes gives 3 parts of 66666, 66666 and
            // 66668 bytes starting at 0, 66666 and 133332, while 100000 bytes gives one part.
            int count = (int) Math.max(1, Math.min(PART_COUNT, length / MIN_PART_SIZE));
            long partSize = length / count;
            for (int i = 0; i < count; i++) {
                long start = i * partSize;
                long end = i == count - 1 ? length : start + partSize;
                // Each row starts with its position at its start and nothing downloaded; the end
                // offset is exclusive.
                parts().insert(new PartChunk(id, i, start, start, end - start, end, 0));
            }
            fetchParts();
            return;
        }
        // Anything else (a 200, or a 206 without a length) is written in one go from the start and
        // marked not pausable here and in the store; a later run overwrites the file from byte 0.
        pausable = false;
        store().setPausable(id, false);
        long written = copy(response, new File(path), false, null);
        // A body shorter than announced fails the download; with no announced length, any count
        // counts as complete.
        if (length > 0 && written < length) {
            throw new IOException("Connection closed before the end");
        }
        store().setSize(id, written);
        store().setDownloaded(id, written);
    }

    /** Reads a playlist's text and lets its connection go. */
    private String readPlaylist(HttpResponse response) throws IOException {
        String text = new String(StreamUtils.readFully(response.openStream(), MAX_PLAYLIST_SIZE), "UTF-8");
        close(response);
        return text;
    }

    /** Takes the name from the response unless the user gave one or data exists already. */
    private String rename(DownloadItem item, String name) {
        // The caller's item is not updated, so the returned path must be used; fetchParts and
        // fetchSegments reread the row and see the new path.
        if (!named && !name.equals(item.getName())) {
            String path = engine.uniquePath(new File(item.getPath()).getParentFile(), name);
            store().setPath(id, path);
            return path;
        }
        return item.getPath();
    }

    /** Fetches every part at once, then joins them into the download's file. */
    private void fetchParts() throws Exception {
        // Read again so that the path set by rename during fetchFirst is the one used.
        final DownloadItem item = store().get(id);
        store().setPausable(id, true);
        List<PartChunk> chunks = new ArrayList<PartChunk>();
        for (Object o : parts().getParts(id)) {
            chunks.add((PartChunk) o);
        }
        // The part files are passed to the merge in this order, so it must follow the byte ranges.
        chunks.sort(Comparator.comparingLong(PartChunk::getPartId));
        List<Future<?>> futures = new ArrayList<Future<?>>();
        List<File> partFiles = new ArrayList<File>();
        for (final PartChunk chunk : chunks) {
            File file = partFile(item.getPath(), chunk.getPartId());
            partFiles.add(file);
            // Bytes already on disk are added up front so that progress includes them on resume.
            downloaded.addAndGet(file.length());
            // All parts run at once on the engine's worker pool; this thread only waits for them.
            futures.add(engine.workers.submit(() -> {
                fetchPart(item.getUrl(), file, chunk);
                return null;
            }));
        }
        Exception failure = null;
        // Every future is waited for even after a failure; the first failure sets aborted and
        // cancels open connections so the other parts stop at their next check, and only that
        // first cause is rethrown.
        for (Future<?> future : futures) {
            try {
                future.get();
            } catch (ExecutionException e) {
                if (failure == null) {
                    failure = (Exception) e.getCause();
                    aborted = true;
                    closeConnections();
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
        // Joining happens only after every part succeeded; the part rows are removed afterwards,
        // so the next run would go through fetchFirst.
        new FileMerger(partFiles, new File(item.getPath())).merge();
        parts().removeParts(id);
        store().setDownloaded(id, item.getSize());
    }

    /** Asks for the rest of the part and appends it to the part file. */
    private void fetchPart(String url, File file, PartChunk chunk) throws Exception {
        // Resume point is the part's start plus its file length: a part at 66666 with 1000 bytes
        // on disk resumes at 67666, and a full part returns without connecting.
        long pos = chunk.getChunkStart() + file.length();
        if (pos >= chunk.getNextChunkOff()) {
            return;
        }
        // The range end is inclusive, hence nextChunkOff - 1; any answer other than 206 fails the
        // part.
        HttpResponse response = connect(url, pos, chunk.getNextChunkOff() - 1);
        if (response.getResponseCode() != 206) {
            throw new HttpStatusException(response.getResponseCode());
        }
        copy(response, file, true, chunk);
        // A short body fails the part, but the bytes stay on disk and the next run resumes after
        // them.
        if (file.length() < chunk.getChunkSize()) {
            throw new IOException("Connection closed before the end of part " + chunk.getPartId());
        }
    }

    /** Fetches the segments not finished yet, in order, then joins them all. */
    private void fetchSegments() throws Exception {
        DownloadItem item = store().get(id);
        store().setPausable(id, true);
        List<FileItem> segments = new ArrayList<FileItem>();
        for (Object o : files().getFiles(id)) {
            segments.add((FileItem) o);
        }
        // Fetched one at a time in fileId order; finished segments are skipped but still counted
        // and joined.
        segments.sort(Comparator.comparingLong(FileItem::getFileId));
        List<File> segmentFiles = new ArrayList<File>();
        long total = 0;
        for (FileItem segment : segments) {
            File file = new File(segment.getPath());
            segmentFiles.add(file);
            if (!segment.isDownloadFinished()) {
                // No range is set, so an unfinished segment is fetched again from scratch and
                // overwrites its partial file.
                HttpResponse response = connect(segment.getUrl(), -1, -1);
                if (response.getResponseCode() != 200) {
                    throw new HttpStatusException(response.getResponseCode());
                }
                long written = copy(response, file, false, null);
                // The finished row carries the written count as both size and downloaded; the
                // three updates find the stored row by its (id, fileId) key.
                FileItem finished = new FileItem(id, segment.getFileId(), segment.getUrl(), segment.getPath(),
                        written, written, false, true);
                files().updateSize(finished);
                files().updateDownloaded(finished);
                files().updateFinished(finished);
            }
            // The running total includes the lengths of skipped segments, so downloaded grows by
            // whole segments and ends equal to the merged size.
            total += file.length();
            store().setDownloaded(id, total);
        }
        new FileMerger(segmentFiles, new File(item.getPath())).merge();
        // The size is only known once every segment is on disk, so it is stored after the merge.
        store().setSize(id, total);
    }

    private HttpResponse connect(String url, long rangeStart, long rangeEnd) throws IOException {
        checkStopped();
        // Identity encoding keeps lengths and byte ranges in terms of the file's own bytes; a
        // rangeStart below 0 leaves the range unset.
        HttpRequest request = new HttpRequest().setUrl(url).setAcceptEncoding("identity");
        if (rangeStart >= 0) {
            request.setRangeStart(rangeStart).setRangeEnd(rangeEnd);
        }
        HttpResponse response = request.connect();
        synchronized (connections) {
            connections.add(response);
        }
        // If stop() ran during the connect, its sweep missed this response; this second check
        // cancels it through closeConnections.
        checkStopped();
        return response;
    }

    private void checkStopped() throws IOException {
        if (stopped || aborted) {
            // Closing everything before throwing means the first thread to notice also ends its
            // siblings' transfers.
            closeConnections();
            throw new IOException("Stopped");
        }
    }

    private void close(HttpResponse response) {
        response.cancel();
        // Removed from the list as well, so the list holds only responses that are still open.
        synchronized (connections) {
            connections.remove(response);
        }
    }

    private void closeConnections() {
        synchronized (connections) {
            for (HttpResponse response : connections) {
                response.cancel();
            }
            connections.clear();
        }
    }

    /**
     * Writes the response body to the file (appending or from the start) and returns the byte
     * count; a part's position is stored as it grows.
     */
    private long copy(HttpResponse response, File file, boolean append, PartChunk chunk) throws IOException {
        long written = 0;
        InputStream in = response.openStream();
        OutputStream out = new FileOutputStream(file, append);
        try {
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                // The flags are checked between buffers, so a stop takes effect within one 16 KiB
                // read.
                checkStopped();
                out.write(buffer, 0, n);
                written += n;
                downloaded.addAndGet(n);
                // A part's position is saved only when report actually wrote, which keeps part
                // rows on the same once-per-interval rhythm.
                if (report() && chunk != null) {
                    savePosition(chunk, file.length());
                }
            }
        } finally {
            out.close();
            close(response);
            // Saved again in finally, so a part's row matches its file even when the copy fails or
            // is stopped.
            if (chunk != null) {
                savePosition(chunk, file.length());
            }
        }
        return written;
    }

    private void savePosition(PartChunk chunk, long partDownloaded) {
        // chunkPos becomes start plus bytes on disk: a part starting at 66666 with 5000 bytes
        // gives position 71666 and downloaded 5000.
        parts().updateChunk(new PartChunk(id, chunk.getPartId(), chunk.getChunkStart(),
                chunk.getChunkStart() + partDownloaded, chunk.getChunkSize(), chunk.getNextChunkOff(), partDownloaded));
    }

    /**
     * At most once a second: progress into the store and, while the app is not visible, the
     * progress notification. True when it reported, unless the database queue is busy.
     */
    private synchronized boolean report() {
        // Synchronized because part threads call it concurrently and share lastReport; a thread
        // that loses the race returns false.
        long now = System.currentTimeMillis();
        if (now - lastReport < REPORT_INTERVAL_MS) {
            return false;
        }
        lastReport = now;
        DownloadItem item = store().get(id);
        store().setProgress(id, downloaded.get());
        int[] progress = DownloadProgress.computeProgress(item);
        // HLS downloads take their percentage from computeProgress's pair; others use counted
        // bytes against size.
        int percent = files().containsFile(id) ? DownloadProgress.percentOf(progress[0], progress[1])
                : DownloadProgress.percentOf(downloaded.get(), item.getSize());
        engine.notifier.progress(id, item.getName(), percent, false);
        // When this is true, the item's downloaded column and the caller's part position wait for
        // a later report.
        if (parts().needsFlush()) {
            return false;
        }
        store().setDownloaded(id, downloaded.get());
        return true;
    }

    /**
     * The stores are looked up from DaoProvider on each call rather than kept in fields.
     */
    private static DownloadStore store() {
        return DaoProvider.getDownloadDao();
    }

    private static DownloadPartsStore parts() {
        return DaoProvider.getPartsDao();
    }

    private static DownloadFilesStore files() {
        return DaoProvider.getFilesDao();
    }
}
