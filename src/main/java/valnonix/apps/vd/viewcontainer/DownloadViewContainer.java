/*
 * Builds the downloads screen: a list of download items, a power-saving banner, an error banner,
 * an empty-space indicator and a button that opens the add-download dialog. While shown, it
 * refreshes in two ways. A RefreshTask posted on the handler reruns updateListView every
 * refreshDelay milliseconds, and a broadcast receiver runs the same update on each download
 * manager message. onShow starts both and onHide stops both, so calls must come in show/hide
 * pairs; unregisterReceiver throws when the receiver is not registered.
 */
package valnonix.apps.vd.viewcontainer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.Collections;
import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.dm.DownloadManager;
import valnonix.apps.vd.dm.DownloadMessages;
import valnonix.apps.vd.dm.model.DownloadItem;
import valnonix.apps.vd.dm.model.comparator.DownloadItemComparator;
import valnonix.apps.vd.viewcontainer.internal.EmptySpaceController;
import valnonix.apps.vd.viewcontainer.internal.files.DownloadListAdapter;

public class DownloadViewContainer extends ViewContainer {

    public static final String TAG = DownloadViewContainer.class.getSimpleName();

    DownloadManager downloadManager = new DownloadManager();
    /**
     * updateListView sorts each reloaded list with this comparator. The first list handed to the
     * adapter in initView is unsorted until the first refresh runs.
     */
    DownloadItemComparator comparator = new DownloadItemComparator();

    FragmentActivity activity;
    private View rootView;

    private PowerSaveMessageView powerSaveView;
    DownloadErrorView errorView;
    EmptySpaceController emptySpaceController;
    private FloatingActionButton addButton;
    private Animation fabAnimation;

    /**
     * A no-argument Handler binds to the constructing thread's looper, so the container must be
     * built on a looper thread such as the main thread, and RefreshTask runs there.
     */
    Handler handler = new Handler();
    Runnable refreshTask = new RefreshTask(this);
    /**
     * Period of the refresh loop in milliseconds, set to 1000 in the constructor.
     */
    final long refreshDelay;

    private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);

    /**
     * All six filters register the same receiver, so the single unregisterReceiver call in onHide
     * removes every registration.
     */
    private IntentFilter filter1 = new IntentFilter(DownloadMessages.ADD_DOWNLOAD_RESP);
    private IntentFilter filter2 = new IntentFilter(DownloadMessages.PAUSE_DOWNLOAD_RESP);
    private IntentFilter filter3 = new IntentFilter(DownloadMessages.REMOVE_DOWNLOAD_RESP);
    private IntentFilter filter4 = new IntentFilter(DownloadMessages.RESUME_DOWNLOAD_RESP);
    private IntentFilter filter5 = new IntentFilter(DownloadMessages.CANCEL_DOWNLOAD_RESP);
    private IntentFilter filter6 = new IntentFilter(DownloadMessages.DOWNLOAD_FINISHED_IND);
    DownloadListAdapter adapter;

    public DownloadViewContainer(FragmentActivity theActivity) {
        refreshDelay = 1000L;
        activity = theActivity;
        rootView = activity.getLayoutInflater().inflate(R.layout.download_vc, null, false);
        // initView passes the rootView field, not its argument, to EmptySpaceController, so
        // rootView must be assigned before this call.
        initView(rootView);

        addButton = (FloatingActionButton) rootView.findViewById(R.id.downloadAddButton);
        // The button opens the add-download dialog, filled from the clipboard when it holds a
        // valid URL.
        addButton.setOnClickListener(new PasteClickListener(this));
        // Loaded once here and replayed on every onResume.
        fabAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_fab_from_bottom_appear);
        setTitledView(rootView, "Downloads");
    }

    @Override
    public final Activity getActivity() {
        return activity;
    }

    @Override
	public final View getView() {
		return rootView;
	}

    @Override
    public final void onShow() {
        super.onShow();
        // Starts the self-rescheduling refresh loop. removeCallbacks in onHide cancels every
        // pending post of this task.
        handler.post(refreshTask);
        activity.registerReceiver(downloadReceiver, filter1);
        activity.registerReceiver(downloadReceiver, filter2);
        activity.registerReceiver(downloadReceiver, filter3);
        activity.registerReceiver(downloadReceiver, filter4);
        activity.registerReceiver(downloadReceiver, filter5);
        activity.registerReceiver(downloadReceiver, filter6);
        activity.setTitle(R.string.downloadViewContainerTitle);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only the indicators are refreshed here. The items themselves are reloaded by the loop
        // and receiver started in onShow.
        emptySpaceController.refresh();
        powerSaveView.update();
        addButton.startAnimation(fabAnimation);
    }

    @Override
    public final void onHide() {
        super.onHide();
        handler.removeCallbacks(refreshTask);
        // Pairs with the registrations in onShow, so a pause and resume in between keeps them.
        activity.unregisterReceiver(downloadReceiver);
    }

    private void initView(View root) {
        // The adapter gets an unsorted initial list. The ListView shows downloadEmptyView whenever
        // the adapter is empty.
        adapter = new DownloadListAdapter(activity, downloadManager.getDownloads());

        ListView view = (ListView) root.findViewById(R.id.downloadList);
        view.setAdapter(adapter);
        view.setEmptyView(root.findViewById(R.id.downloadEmptyView));

        powerSaveView = new PowerSaveMessageView(activity, (FrameLayout) root.findViewById(R.id.messageContainer));
        errorView = new DownloadErrorView(activity, (FrameLayout) root.findViewById(R.id.errorMessageContainer));

        emptySpaceController = new EmptySpaceController(activity, rootView);
    }

    /** Reloads and sorts the downloads, then refreshes the error and empty views. */
    final void updateListView() {
        // The returned list is sorted in place before it goes to the adapter. For example, three
        // unordered items are reordered by the comparator, then set.
        List<DownloadItem> items = downloadManager.getDownloads();
        Collections.sort(items, comparator);
        adapter.setItems(items);

        // errorView.update fetches the downloads again itself rather than using the sorted items
        // above.
        errorView.update();
        emptySpaceController.refresh();
    }

}
