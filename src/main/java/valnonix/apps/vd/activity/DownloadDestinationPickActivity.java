package valnonix.apps.vd.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import java.io.File;

import valnonix.apps.vd.R;
import valnonix.apps.vd.settings.AppSettings;
import valnonix.apps.vd.toolbar.BrowserState;
import valnonix.apps.vd.viewcontainer.FileViewContainer;

/**
 * Picks a new download folder: the folders around the current one are shown in a file screen, the
 * single checked folder becomes the download folder, and the old content is moved there on request.
 */
public class DownloadDestinationPickActivity extends AppCompatActivity {

    FileViewContainer presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_destination_pick_activity);

        BrowserState state = new BrowserState(findViewById(R.id.toolbar));
        setSupportActionBar(state.getToolbar());

        // Starts one level above the current download folder, so it and its siblings are listed.
        String folder = new File(AppSettings.getDownloadDirectory()).getAbsoluteFile().getParent();
        // The parent is null when the download folder has none, such as the file-system root.
        presenter = new FileViewContainer(this, state, folder, false);
        ((FrameLayout) findViewById(R.id.pickFolderContainer)).addView(presenter.getView());

        findViewById(R.id.pickMoveButton).setOnClickListener(new MoveDestinationClickListener(this));
        findViewById(R.id.pickCancelButton).setOnClickListener(new FinishClickListener(this));

        // Runs last, once the presenter's view is in the container and both buttons have
        // listeners.
        presenter.init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy reach the presenter before the activity, the reverse of start
        // and resume.
        presenter.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        presenter.stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The presenter gets the back press first; the activity handles it only when the presenter
        // returns false.
        if (!presenter.handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return presenter.createOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The presenter sees each item first; unhandled items fall through to the default
        // handling.
        return presenter.handleMenuItem(item) || super.onOptionsItemSelected(item);
    }
}
