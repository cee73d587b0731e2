package valnonix.apps.vd.viewcontainer.browse.navigator;

import android.support.v7.app.ActionBar;
import android.widget.ArrayAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.toolbar.BrowserState;
import valnonix.apps.vd.viewcontainer.NavigatorListener;

/**
 * Shows the path as the action bar's drop-down list: the root, each folder on the way and the path
 * itself, the last one selected. Picking another entry opens that folder.
 */
public final class DefaultPathNavigator implements PathNavigator, ActionBar.OnNavigationListener {

	private final ActionBar actionBar;
	private final NavigatorListener listener;
	private final ArrayAdapter<String> names;
	private final List<String> paths = new ArrayList<>();
	private String path;
	private boolean started;

	public DefaultPathNavigator(ActionBar actionBar, BrowserState state, String path, NavigatorListener listener) {
		this.actionBar = actionBar;
		this.listener = listener;
		this.path = path;
		// The toolbar's themed context, so the entries match the toolbar.
		names = new ArrayAdapter<>(state.getContext(), android.R.layout.simple_spinner_item);
		names.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public void start() {
		started = true;
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		// Selecting the last entry in showPath calls back into onNavigationItemSelected, which
		// ignores it because it is the current path.
		actionBar.setListNavigationCallbacks(names, this);
		showPath();
	}

	@Override
	public void stop() {
		// Only stops updates and selections; the action bar keeps its list mode and entries.
		started = false;
	}

	@Override
	public void setPath(String path) {
		// Stored while stopped and shown by the next start.
		this.path = path;
		if (started) {
			showPath();
		}
	}

	@Override
	public boolean onNavigationItemSelected(int position, long id) {
		// Positions beyond the list and the entry already shown are ignored, so reselecting the
		// current folder opens nothing.
		if (!started || position >= paths.size() || paths.get(position).equals(path)) {
			return false;
		}
		listener.onPathSelected(paths.get(position));
		return true;
	}

	private void showPath() {
		paths.clear();
		names.clear();
		// Builds from the path up to the root, each inserted at the front. Example:
		// "/sdcard/Movies" gives "/", "/sdcard", "/sdcard/Movies", named "/", "sdcard" and
		// "Movies", since the root's name is empty.
		for (File file = new File(path); file != null; file = file.getParentFile()) {
			paths.add(0, file.getAbsolutePath());
			names.insert(file.getName().length() == 0 ? file.getPath() : file.getName(), 0);
		}
		actionBar.setSelectedNavigationItem(paths.size() - 1);
	}
}
