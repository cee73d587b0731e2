/*
 * Feeds the right drawer's list from the current browser tab. refresh fetches the tab's captured
 * media and notifies the list view, and getView binds each row to one entry. A row's click handler
 * either opens the variant selection dialog for a stream or hands a plain link straight to the
 * download manager.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.dialogs.DialogFactory;
import valnonix.apps.vd.dialogs.DownloadMediaSelectListener;
import valnonix.apps.vd.dm.DownloadManager;
import valnonix.apps.vd.util.LinkUtil;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.downloads.DownloadCollector.Download;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.BrowserTab;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.TabManager;

/**
 * The media captured on the current tab's page, in the right drawer. A tap on a link downloads
 * it; a tap on a stream asks for the variant first.
 */
public final class DownloadListAdapter extends BaseAdapter {

	private final MasterActivity activity;
	private final TabManager tabs;
	private List<Download> downloads = new ArrayList<>();

	public DownloadListAdapter(MasterActivity activity, TabManager tabs) {
		this.activity = activity;
		this.tabs = tabs;
	}

	public final void refresh() {
		BrowserTab tab = tabs.getCurrentTab();
		// With no current tab the list becomes empty, so the drawer clears instead of showing an
		// earlier tab's media.
		downloads = tab != null ? tab.getDownloads() : new ArrayList<Download>();
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return downloads.size();
	}

	@Override
	public final Download getItem(int position) {
		return downloads.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are row positions, so they do not follow an entry across refreshes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; its title, subtitle and click listener are all
		// overwritten below, so nothing from its earlier entry remains.
		View row = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.browser_vc_list_row, parent, false);
		final Download download = getItem(position);
		((TextView) row.findViewById(R.id.rowTitle)).setText(LinkUtil.fileNameFromUrl(download.url));
		((TextView) row.findViewById(R.id.rowSubtitle)).setText(download.url);
		// The listener is replaced on each bind and captures this position's entry, so a reused
		// row acts on the entry it now shows.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A stream carries a master playlist, so the user picks a variant in the dialog,
				// and DownloadMediaSelectListener receives that choice along with the stream's
				// URL.
				if (download.playlist != null) {
					DialogFactory.createMediaSelectionDialog(activity, download.playlist,
							new DownloadMediaSelectListener(download.url)).show();
				} else {
					// A plain link is added at once, named with the file name LinkUtil derives
					// from its URL.
					new DownloadManager().addDownload(LinkUtil.fileNameFromUrl(download.url), download.url);
				}
			}
		});
		return row;
	}
}
