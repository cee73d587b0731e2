/*
 * Shows a browsable file list in which opened folders form a stack of ListViews, and only the top
 * one is attached to the container. addList pushes a list for a path. onBackPressed pops the top
 * list, or moves a lone list's adapter up one folder. openPath clears the stack and starts again
 * from a path. Most methods go through currentAdapter, so they need a non-empty stack, which
 * onShow ensures by adding the root path's list the first time. While shown it listens for
 * finished downloads and runs the action bar navigator, and onHide undoes both and restores the
 * saved navigation mode.
 */
package valnonix.apps.vd.viewcontainer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.toolbar.BrowserState;
import valnonix.apps.vd.settings.AppSettings;
import valnonix.apps.vd.common.BitmapCache;
import valnonix.apps.vd.common.FileOperationProgress;
import valnonix.apps.vd.dm.DownloadMessages;
import valnonix.apps.vd.files.transfer.DefaultFileMover;
import valnonix.apps.vd.files.transfer.FileMover;
import valnonix.apps.vd.strings.MessageProviderHolder;
import valnonix.apps.vd.util.FileUtils;
import valnonix.apps.vd.util.MediaState;
import valnonix.apps.vd.viewcontainer.browse.navigation.NavigationController;
import valnonix.apps.vd.viewcontainer.browse.navigator.DefaultPathNavigator;
import valnonix.apps.vd.viewcontainer.browse.navigator.EmptyPathNavigator;
import valnonix.apps.vd.viewcontainer.browse.navigator.PathNavigator;
import valnonix.apps.vd.viewcontainer.internal.files.FileListAdapter;
import valnonix.apps.vd.viewcontainer.internal.files.ViewHost;

public class FileViewContainer extends ViewContainer {
    public static final String TAG = FileViewContainer.class.getSimpleName();

    /**
     * Action bar navigation mode saved in onShow and put back in onHide.
     */
    private int savedState;

    private AppCompatActivity activity;
    private View rootView;

    /**
     * Root path: opened again by the home menu item and replaced by navigateTo.
     */
    private String path;

    FrameLayout listContainer;
    TextView emptyHeader;
    View progressView;
    TextView progressText;
    private View emptyView;

    /**
     * The thumbnail cache and the two icons are shared by every adapter that addList creates.
     */
    private BitmapCache thumbnailCache = new BitmapCache();
    private Bitmap imageIcon;
    private Bitmap videoIcon;

    private FileItemListener fileListener = new FileItemListener(this);
    private FileMover fileMover = new DefaultFileMover(MessageProviderHolder.getProvider());

    private FileOperationProgress progress = new FileListProgress(this);

    private NavigationController navigation = new NavigationController(new NavigationListener(this));
    private NavigatorListener navListener = new NavigatorListener(this);

    /**
     * Stack of folder lists with the top at the end. Only the top list is attached to
     * listContainer and backs currentAdapter.
     */
    private List<ListView> listStack = new ArrayList<>();

    /**
     * Receives row views reclaimed from a detached list so the adapters can reuse them.
     */
    private ViewHost viewHost = new RecyclingViewHost();
    PathNavigator navigator;

    private BroadcastReceiver finishedReceiver = new DownloadFinishedReceiver(this);
	private IntentFilter finishedFilter = new IntentFilter(DownloadMessages.DOWNLOAD_FINISHED_IND);

    private FileMessageView messages;

    public FileViewContainer(final AppCompatActivity activity, BrowserState browserState, String path, boolean hasTitle) {
        this.path = path;
        this.activity = activity;
        this.rootView = activity.getLayoutInflater().inflate(R.layout.file_vc, null, false);

        // findViews runs first because addList and the progress methods depend on the views it
        // assigns.
        findViews(rootView);

        boolean mediaAvailable = MediaState.isAvailable();
        // Without available media the navigator is an EmptyPathNavigator, which is given no action
        // bar, path or listener.
        navigator = mediaAvailable ? new DefaultPathNavigator(this.activity.getSupportActionBar(), browserState, path, navListener) : new EmptyPathNavigator();

        messages = new FileMessageView(new CurrentPathProvider(this), this.activity.getLayoutInflater(), (FrameLayout) rootView.findViewById(R.id.messageContainer));

        // With a title the view is wrapped and the return skips the banner code. Without one, the
        // banner container is hidden if the layout has it.
        if (hasTitle) {
            setTitledView(rootView, "Files");
            return;
        }

        final View view = rootView.findViewById(R.id.bannerAdContainer);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public final Activity getActivity() {
        return activity;
    }

    /**
     * Handles the "on show" event.
     */
    @Override
    public final void onShow() {
        super.onShow();

        activity.setTitle(R.string.fileViewContainerTitle);

        // Saved here and restored in onHide, so this screen's changes are undone when it is left.
        savedState = activity.getSupportActionBar().getNavigationMode();
        navigator.start();

        activity.registerReceiver(finishedReceiver, finishedFilter);

        // Only the first show creates the root list. Later shows keep the stack, so the user comes
        // back to the folder they left.
        if (listStack.isEmpty()) {
            addList(path);
        }
    }

    /**
     * Handles the "on resume" event.
     */
    @Override
    public final void onResume() {
        super.onResume();
        navigation.refresh();
        messages.update();

        // A zero delay still defers updateEmptyState until the current message, the resume work,
        // has finished.
        new Handler().postDelayed(new FileRefreshRunnable(this), 0);
    }

    /**
     * Handles the "on hide" event: releases what onShow took.
     */
    @Override
    public final void onHide() {
        super.onHide();
        activity.getSupportActionBar().setNavigationMode(savedState);
        navigator.stop();

        // Pairs with the single registerReceiver call in onShow; unregistering a receiver that is
        // not registered throws.
        activity.unregisterReceiver(finishedReceiver);
    }

    @Override
    public final View getView() {
        return rootView;
    }

    /**
     * Handles the back button press.
     *
     * @see ViewContainer#onBackPressed()
     */
    @Override
    public final boolean onBackPressed() {
        // The root check uses the top adapter's path. At the root the superclass decides.
        boolean isRootNode = FileUtils.isRootPath(currentAdapter().getCurrentPath());
        if (!isRootNode) {
            // With several lists, the top one is popped and the one below is attached and
            // reloaded. For example, a stack [A, B] becomes [A] and A is shown again. With one
            // list, its adapter moves up a folder in place.
            if (listStack.size() > 1) {
                if (listStack.size() > 0) {
                    listStack.remove(listStack.size() - 1);
                    // Reclaims the rows of the attached list, the one just popped, before
                    // detaching it.
                    removeListViews();
                }
                if (listStack.size() > 0) {
                    final ListView view = currentListView();
                    listContainer.addView(view);

                    updateEmptyState();
                }
                messages.update();
            } else {
                currentAdapter().goUp();
                messages.update();
            }

            return true;
        }

        return super.onBackPressed();
    }

    /**
     * Handles an options menu selection.
     *
     * @see ViewContainer#onOptionsItemSelected(MenuItem)
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Home reopens the root path, which clears the stack to one list.
        if (item.getItemId() == R.id.home) {
            openPath(path);
            return true;
        }

        // Any other item goes to the top adapter first and reaches the superclass only if the
        // adapter does not handle it.
        if (currentAdapter().handleMenuItem(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles an options menu creation request.
     *
     * @see ViewContainer#onCreateOptionsMenu(Menu)
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        activity.getMenuInflater().inflate(R.menu.file_vc_actions, menu);
        return true;
    }

    /**
     * Sets the root path and opens it.
     */
    public final void navigateTo(String path) {
        this.path = path;
        openPath(path);
    }

    public final List getSelectedFiles() {
        return currentAdapter().getSelectedFiles();
    }

    /**
     * Resets the stack to a single list for path. The callback, which points the navigator at this
     * path when the navigation controller calls it, is installed before the new list is added.
     */
    final void openPath(String path) {
        listStack.clear();
        removeListViews();

        navigation.setCallback(new NavigateCallback(this, path));
        addList(path);
    }

    /**
     * When header views are present, ListView wraps the adapter in a HeaderViewListAdapter, so the
     * wrapper is opened to reach the FileListAdapter.
     */
    final FileListAdapter currentAdapter() {
        ListAdapter adapter = currentListView().getAdapter();

        if (adapter instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) adapter;
            adapter = headerAdapter.getWrappedAdapter();
        }

        return (FileListAdapter) adapter;
    }

    /**
     * Throws IndexOutOfBoundsException on an empty stack, so callers rely on a list having been
     * added first.
     */
    private ListView currentListView() {
        return listStack.get(listStack.size() - 1);
    }

    final void addList(String path) {
        // The icons are decoded on the first addList and reused for every later list.
        if (imageIcon == null) {
            imageIcon = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.ic_filetype_img);
        }
        if (videoIcon == null) {
            videoIcon = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.ic_filetype_video);
        }
        final FileListAdapter adapter = new FileListAdapter(activity, path, viewHost, imageIcon, videoIcon, thumbnailCache, fileMover, fileListener, progress);

        final ListView view = (ListView)
                this.activity.getLayoutInflater().inflate(R.layout.file_vc_list_view, null, false);
        // With the header setting on, the path is shown in a list header and in the empty-message
        // header. An observer updates both as the adapter's path changes.
        if (AppSettings.showFolderPathHeader()) {
            emptyHeader.setVisibility(View.VISIBLE);
            emptyHeader.setText(path);
            final TextView header = (TextView) this.activity.getLayoutInflater().inflate(R.layout.file_vc_list_header, null);
            header.setText(path);
            adapter.registerDataSetObserver(new ListHeaderObserver(this, adapter, header));
            view.addHeaderView(header);
        }
        else {
            emptyHeader.setVisibility(View.GONE);
        }
        // All lists share one empty view, and updateEmptyState also toggles it itself.
        view.setEmptyView(emptyView);
        view.setAdapter(adapter);
        view.setRecyclerListener(FileListAdapter.createRecyclerListener());
        // Pushed before removeListViews. The new view is not attached yet, so the id lookup finds
        // the previous list, whose rows are reclaimed before the new one is added alone.
        listStack.add(view);
        removeListViews();

        listContainer.addView(view);
        messages.update();
    }

    private void removeListViews() {
        // Finds the attached list by its fileList id. When nothing is attached, nothing is
        // reclaimed and the container is just emptied.
        final ListView view = (ListView) listContainer.findViewById(R.id.fileList);
        if (view != null) {
            final ArrayList<View> children = new ArrayList<>(50);
            view.reclaimViews(children);
            viewHost.setItems(children);
        }
        listContainer.removeAllViews();
    }

    final void updateEmptyState() {
        // Reloads the top adapter, then shows either the shared empty message or the list, never
        // both.
        final FileListAdapter adapter = currentAdapter();
        adapter.reload();

        final ListView view = currentListView();
        if (view.getAdapter().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
        }
        else {
            emptyView.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }
    }

    private void findViews(View view) {
        listContainer = (FrameLayout) view.findViewById(R.id.fileListContainer);
        emptyView = view.findViewById(R.id.fileEmptyMsg);
        emptyHeader = (TextView) view.findViewById(R.id.fileEmptyMsgHeader);
        progressView = view.findViewById(R.id.fileProgressContainer);
        // progressText is looked up inside progressView, so the layout must nest it there.
        progressText = (TextView) progressView.findViewById(R.id.fileProcessedFileText);
    }

    /** Hides the file list and shows the progress view. */
    final void showProgress() {
        // The text is cleared on both show and hide, so a file name from an earlier operation is
        // never shown at the start of the next.
        progressText.setText("");
        listContainer.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    /** Hides the progress view and shows the file list again. */
    final void hideProgress() {
        progressText.setText("");
        progressView.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);
    }

    final void showProcessedFile(File file) {
        // Shows only the file's name, not its full path.
        progressText.setText(file.getName());
    }

}
