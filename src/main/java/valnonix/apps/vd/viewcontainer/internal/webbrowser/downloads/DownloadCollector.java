package valnonix.apps.vd.viewcontainer.internal.webbrowser.downloads;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.m3u8.playlist.MasterPlaylist;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.CaptureListener;

/**
 * The media links captured on a tab's current page. Each change is bracketed by the listener's
 * onCaptureStart and onCaptureEnd. Started captures (the user played the media) go to the top of
 * the list, queued ones (found while loading) to its end; a link is listed once.
 */
public final class DownloadCollector {

	private final CaptureListener listener;
	private final List<Download> downloads = new ArrayList<>();

	public DownloadCollector(CaptureListener listener) {
		this.listener = listener;
	}

	/**
	 * The tab is shown: its list replaces the previous tab's.
	 */
	public final void onShown() {
		// An empty change with no edit, so the listener rereads this tab's list.
		listener.onCaptureStart();
		listener.onCaptureEnd();
	}

	public final void reset() {
		// Resetting an empty list sends no events.
		if (downloads.isEmpty()) {
			return;
		}
		listener.onCaptureStart();
		downloads.clear();
		listener.onCaptureEnd();
	}

	public final List getDownloads() {
		// A copy, so later captures do not change a list the caller holds.
		return new ArrayList<>(downloads);
	}

	public final boolean hasDownloads() {
		return !downloads.isEmpty();
	}

	public final void startUrl(String url) {
		add(new Download(url, null), true);
	}

	public final void queueUrl(String url) {
		add(new Download(url, null), false);
	}

	public final void startStream(String url, MasterPlaylist playlist) {
		add(new Download(url, playlist), true);
	}

	public final void queueStream(String url, MasterPlaylist playlist) {
		add(new Download(url, playlist), false);
	}

	private void add(Download download, boolean first) {
		// The listener is notified even when the link is already listed and nothing changes.
		listener.onCaptureStart();
		int index = indexOf(download.url);
		// An existing entry is replaced when the new one is started (moved to the top) or has a
		// playlist. A queued plain link already listed stays where it is. Example: [a, b];
		// queueUrl(a) gives [a, b]; startUrl(b) gives [b, a]; queueStream(b, p) gives [a, b with
		// p].
		if (index >= 0 && (first || download.playlist != null)) {
			downloads.remove(index);
			index = -1;
		}
		if (index < 0) {
			downloads.add(first ? 0 : downloads.size(), download);
		}
		listener.onCaptureEnd();
	}

	private int indexOf(String url) {
		for (int i = 0; i < downloads.size(); i++) {
			if (downloads.get(i).url.equals(url)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A captured link; a stream has the master playlist of its variants, a plain link none.
	 */
	public static final class Download {

		public final String url;
		public final MasterPlaylist playlist;

		Download(String url, MasterPlaylist playlist) {
			this.url = url;
			this.playlist = playlist;
		}
	}
}
