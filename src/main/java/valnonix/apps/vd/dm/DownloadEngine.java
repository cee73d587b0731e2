package valnonix.apps.vd.dm;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Build;
import android.webkit.URLUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.database.dao.DownloadNotFoundException;
import valnonix.apps.vd.database.dao.DownloadStore;
import valnonix.apps.vd.dm.model.DownloadItem;
import valnonix.apps.vd.dm.model.FileItem;
import valnonix.apps.vd.dm.model.PartChunk;
import valnonix.apps.vd.dm.receiver.ConnectivityChangeReceiver;
import valnonix.apps.vd.settings.AppSettings;
import valnonix.apps.vd.util.NetworkUtils;

/**
 * The download manager's process-wide state. Requests run one after another on a single control
 * thread, which alone touches the queue and the running tasks; the transfers run on worker threads.
 */
final class DownloadEngine {

    /** Stored as the error code of a download that stopped where it cannot go on. */
    static final int ERROR_CANNOT_RESUME = 1001;

    private static DownloadEngine instance;

    /** One per application object, which is one per process. */
    static synchronized DownloadEngine get() {
        // Rebuilt when the application object has changed, so the engine never holds an earlier
        // application's context.
        if (instance == null || instance.context != MyApplication.getInstance()) {
            instance = new DownloadEngine(MyApplication.getInstance());
        }
        return instance;
    }

    final Context context;
    /**
     * A cached pool with one thread per running task. schedule keeps the number of tasks within
     * the concurrent-task setting.
     */
    final ExecutorService workers = Executors.newCachedThreadPool();
    final DownloadNotifier notifier;
    private final ExecutorService control = Executors.newSingleThreadExecutor();
    /**
     * Ids waiting to run. The head starts next, and addFirst puts interrupted downloads ahead of
     * ones that were only waiting.
     */
    private final LinkedList<Long> queue = new LinkedList<Long>();
    private final Map<Long, DownloadTask> running = new HashMap<Long, DownloadTask>();
    /** Downloads whose name the user gave; the others take the name from the response. */
    private final Set<Long> named = new HashSet<Long>();
    /**
     * Keeps the receivers from being registered twice.
     */
    private boolean started;
    /**
     * The last state asked of the service, so start and stop are sent only on a change.
     */
    private boolean serviceStarted;

    private DownloadEngine(Context context) {
        this.context = context;
        this.notifier = new DownloadNotifier(context);
    }

    void post(Runnable request) {
        control.execute(request);
    }

    private static DownloadStore store() {
        return DaoProvider.getDownloadDao();
    }

    /* Requests, on the control thread */

    void start(List<DownloadItem> downloads) {
        if (started) {
            return;
        }
        started = true;
        context.registerReceiver(new ConnectivityChangeReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Battery changes are weighed the same way as network changes.
        IntentFilter battery = new IntentFilter(Intent.ACTION_BATTERY_LOW);
        battery.addAction(Intent.ACTION_BATTERY_OKAY);
        battery.addAction(Intent.ACTION_POWER_CONNECTED);
        context.registerReceiver(new ConnectivityChangeReceiver(), battery);
        // A download that was running or waiting when the last process ended goes on, unless
        // it stopped where it cannot continue.
        List<Long> unfinished = new ArrayList<Long>();
        for (DownloadItem item : downloads) {
            int status = item.getStatus();
            if (status == DownloadItem.STATUS_RUNNING || status == DownloadItem.STATUS_QUEUED) {
                if (store().isComplete(item)) {
                    store().setStatus(item.getId(), DownloadItem.STATUS_QUEUED);
                    unfinished.add(item.getId());
                } else {
                    store().setStatusAndError(item.getId(), DownloadItem.STATUS_FAILED, ERROR_CANNOT_RESUME);
                }
            }
        }
        // Sorted by id, so the resume order does not depend on the order of the list passed in.
        Collections.sort(unfinished);
        queue.addAll(unfinished);
        schedule();
    }

    void onForeground() {
        // Progress notifications are dropped while the app is in front. schedule then posts them
        // again for the downloads still queued.
        for (long id : running.keySet()) {
            notifier.cancelProgress(id);
        }
        for (long id : queue) {
            notifier.cancelProgress(id);
        }
        schedule();
    }

    /** Network or battery changed: stop what may not run now, go on with what may. */
    void onConditionsChanged() {
        if (!mayRun()) {
            // A copy of the key set, because stopTask removes entries from running during this
            // loop.
            for (long id : new ArrayList<Long>(running.keySet())) {
                stopTask(id);
                store().setStatus(id, DownloadItem.STATUS_QUEUED);
                queue.addFirst(id);
            }
        }
        schedule();
    }

    void add(String filename, String url) {
        File dir = new File(AppSettings.getDownloadDirectory());
        dir.mkdirs();
        // With no name given, it is guessed from the URL alone, since no response headers are
        // known yet.
        String name = filename != null ? filename : URLUtil.guessFileName(url, null, null);
        // Created with id 0. getId is read only after store().insert.
        DownloadItem item = new DownloadItem(0, DownloadItem.STATUS_QUEUED, DownloadItem.ERROR_NONE,
                uniquePath(dir, name), url, 0, 0);
        store().insert(item);
        if (filename != null) {
            named.add(item.getId());
        }
        queue.add(item.getId());
        schedule();
        send(MsgType.ADD_DOWNLOAD_RESP, ResponseStatus.OK);
    }

    void pause(long id) {
        DownloadItem item = find(id);
        DownloadTask task = running.get(id);
        // A running task that cannot pause is refused before anything changes.
        if (task != null && !task.isPausable()) {
            send(MsgType.PAUSE_DOWNLOAD_RESP, ResponseStatus.PAUSE_NOT_SUPPORTED);
            return;
        }
        // Only a running or queued download can be paused. A paused, failed or finished one gets
        // NOK.
        if (item == null || (task == null && item.getStatus() != DownloadItem.STATUS_QUEUED)) {
            send(MsgType.PAUSE_DOWNLOAD_RESP, ResponseStatus.NOK);
            return;
        }
        // stopTask waits for the worker and removes it from running, so the ended task cannot
        // overwrite the status set below.
        stopTask(id);
        // Long.valueOf makes this remove(Object). A plain long would widen to nothing and call
        // remove(int index) instead.
        queue.remove(Long.valueOf(id));
        store().setStatus(id, DownloadItem.STATUS_PAUSED);
        store().setWaitingForNetwork(id, false);
        store().setPausedByLowBattery(id, false);
        notifier.cancelProgress(id);
        schedule();
        send(MsgType.PAUSE_DOWNLOAD_RESP, ResponseStatus.OK);
    }

    /** A paused download goes on where it stopped; a failed one as far as its data allows. */
    void resume(long id) {
        DownloadItem item = find(id);
        if (item == null || item.getStatus() == DownloadItem.STATUS_COMPLETED) {
            send(MsgType.RESUME_DOWNLOAD_RESP, ResponseStatus.NOK);
            return;
        }
        // Only paused or failed downloads are queued again. A running or queued one is left alone
        // but still gets OK.
        if (item.getStatus() == DownloadItem.STATUS_PAUSED || item.getStatus() == DownloadItem.STATUS_FAILED) {
            // When isComplete is false, the parts, files and target are deleted, so the download
            // starts from zero.
            if (!store().isComplete(item)) {
                discard(item, true);
            }
            enqueue(id);
        }
        send(MsgType.RESUME_DOWNLOAD_RESP, ResponseStatus.OK);
    }

    /** Starts over from nothing. */
    void restart(long id) {
        DownloadItem item = find(id);
        if (item == null) {
            send(MsgType.RESUME_DOWNLOAD_RESP, ResponseStatus.NOK);
            return;
        }
        stopTask(id);
        queue.remove(Long.valueOf(id));
        // The target file is deleted here even for a finished download.
        discard(item, true);
        enqueue(id);
        send(MsgType.RESUME_DOWNLOAD_RESP, ResponseStatus.OK);
    }

    /** Removes the download, its rows and its files (a finished file stays). */
    void cancel(long id) {
        DownloadItem item = find(id);
        if (item == null) {
            send(MsgType.CANCEL_DOWNLOAD_RESP, ResponseStatus.NOK);
            return;
        }
        stopTask(id);
        queue.remove(Long.valueOf(id));
        discard(item, item.getStatus() != DownloadItem.STATUS_COMPLETED);
        // Runs after discard, which still writes to this row and reads the part and file rows to
        // find the files.
        store().remove(id);
        named.remove(id);
        notifier.cancel(id);
        schedule();
        send(MsgType.CANCEL_DOWNLOAD_RESP, ResponseStatus.OK);
    }

    /* Task results, on the control thread */

    void onTaskEnded(DownloadTask task, Exception error) {
        // Called from a worker thread, so the handling is posted to the control thread, which
        // alone touches running and queue.
        post(() -> {
            long id = task.id;
            if (running.get(id) != task) {
                // stopped by a request, which has set the state already
                return;
            }
            running.remove(id);
            DownloadItem item = find(id);
            if (error == null) {
                store().setStatus(id, DownloadItem.STATUS_COMPLETED);
                notifier.finished(id, item.getName());
                send(MsgType.DOWNLOAD_FINISHED_IND, ResponseStatus.OK);
            } else if (!(error instanceof HttpStatusException) && !mayRun()) {
                store().setStatus(id, DownloadItem.STATUS_QUEUED);
                queue.addFirst(id);
            } else {
                // An HTTP failure stores its status code. Any other error stores ERROR_UNKNOWN.
                int code = error instanceof HttpStatusException ? ((HttpStatusException) error).code
                        : DownloadItem.ERROR_UNKNOWN;
                store().setStatusAndError(id, DownloadItem.STATUS_FAILED, code);
                // String.valueOf turns a null message into the text "null" instead of throwing.
                notifier.error(id, item.getName(), String.valueOf(error.getMessage()));
            }
            schedule();
        });
    }

    /* Helpers */

    private DownloadItem find(long id) {
        try {
            return store().get(id);
        } catch (DownloadNotFoundException e) {
            return null;
        }
    }

    private void enqueue(long id) {
        store().setStatus(id, DownloadItem.STATUS_QUEUED);
        queue.add(id);
        schedule();
    }

    /**
     * Starts queued downloads up to the concurrent-task setting while the network the settings
     * allow is there and the battery is not low; otherwise the queued ones say what they wait for.
     */
    private void schedule() {
        boolean network = NetworkUtils.isDownloadConnectionAvailable();
        boolean battery = !isBatteryLow();
        // No network marks a queued download as waiting for it. Network with a low battery marks
        // it paused by battery. Otherwise both flags are cleared.
        for (long id : queue) {
            store().setWaitingForNetwork(id, !network);
            store().setPausedByLowBattery(id, network && !battery);
        }
        if (network && battery) {
            // The setting is read on each pass, so a lowered limit only stops new starts; running
            // tasks go on.
            while (running.size() < AppSettings.getMaxConcurrentTasks() && !queue.isEmpty()) {
                startTask(queue.removeFirst());
            }
        }
        // Runs after the starts, so only downloads still waiting get a queued progress
        // notification.
        for (long id : queue) {
            notifier.progress(id, find(id).getName(), 0, true);
        }
        notifier.setActive(!running.isEmpty());
        updateService();
    }

    private boolean mayRun() {
        return NetworkUtils.isDownloadConnectionAvailable() && !isBatteryLow();
    }

    private void startTask(long id) {
        // Flags are cleared as the download leaves the queue, so it does not show as waiting while
        // it runs.
        store().setStatus(id, DownloadItem.STATUS_RUNNING);
        store().setWaitingForNetwork(id, false);
        store().setPausedByLowBattery(id, false);
        DownloadTask task = new DownloadTask(this, id, named.contains(id));
        // Put in running before the worker starts, so the identity check in onTaskEnded finds this
        // task.
        running.put(id, task);
        workers.execute(task);
    }

    /** Stops the download's transfer and waits until its thread lets go of the files. */
    private void stopTask(long id) {
        // Removed first, so when the stopped task reports, onTaskEnded sees it is no longer
        // current and ignores it.
        DownloadTask task = running.remove(id);
        if (task != null) {
            task.stop();
            // Blocks the control thread until the worker lets go of the files, so a discard that
            // follows can delete them.
            task.await();
        }
    }

    /** Deletes the download's part and segment files and rows, and the file itself if asked. */
    private void discard(DownloadItem item, boolean deleteTarget) {
        long id = item.getId();
        for (Object o : DaoProvider.getPartsDao().getParts(id)) {
            // Part file names come from the target path and part id, so this must run while the
            // part rows still exist.
            DownloadTask.partFile(item.getPath(), ((PartChunk) o).getPartId()).delete();
        }
        for (Object o : DaoProvider.getFilesDao().getFiles(id)) {
            new File(((FileItem) o).getPath()).delete();
        }
        DaoProvider.getPartsDao().removeParts(id);
        DaoProvider.getFilesDao().removeFiles(id);
        if (deleteTarget) {
            new File(item.getPath()).delete();
        }
        // Counters are reset, so a download queued again starts its progress at zero.
        store().setDownloaded(id, 0);
        store().setSize(id, 0);
    }

    /** A path in dir for name that neither a file nor another download uses yet. */
    String uniquePath(File dir, String name) {
        Set<String> used = new HashSet<String>();
        // Every stored download's path counts as taken, even if no file exists there yet.
        for (Object o : store().getAll()) {
            used.add(((DownloadItem) o).getPath());
        }
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading dot in the base. For example, "video.mp4" becomes "video
        // (1).mp4", and "a.tar.gz" becomes "a.tar (1).gz".
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        File file = new File(dir, name);
        // Counts up from 1 until neither a file nor a stored download uses the path.
        for (int i = 1; file.exists() || used.contains(file.getPath()); i++) {
            file = new File(dir, base + " (" + i + ")" + ext);
        }
        return file.getPath();
    }

    /** 15 % or less while not charging. */
    private boolean isBatteryLow() {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Any plugged-in power source counts as not low, and so does a missing battery intent.
        if (battery == null || battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0) {
            return false;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Integer percent: level 30 of scale 200 gives 15, which is low. Missing extras (-1) count
        // as not low.
        return level >= 0 && scale > 0 && level * 100 / scale <= 15;
    }

    /** The download service runs while some download does. */
    private void updateService() {
        boolean needed = !running.isEmpty();
        if (needed == serviceStarted) {
            return;
        }
        serviceStarted = needed;
        Intent intent = new Intent(context, DownloadService.class);
        if (!needed) {
            context.stopService(intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    private void send(MsgType type, ResponseStatus status) {
        DownloadMessages.send(context, type, status);
    }
}
