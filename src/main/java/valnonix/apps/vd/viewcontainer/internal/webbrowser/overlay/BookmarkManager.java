/*
 * Builds the bookmark overlay once in the constructor and attaches it to or detaches it from the
 * activity's content frame; being attached is the only showing state. The inner adapter reloads
 * the whole bookmark list from the DAO when the overlay opens, after the current page is added and
 * after a row is deleted. saveIcon writes to the DAO directly without reloading the adapter, so a
 * new icon appears on the next reload.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.overlay;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.model.Bookmark;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.BrowserTab;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.TabManager;

/**
 * The bookmarks, as an overlay over the browser's content: a tap opens one in the current tab,
 * the add button bookmarks the current page, a row's remove button deletes it.
 */
public final class BookmarkManager {

	private final MasterActivity activity;
	private final TabManager tabs;
	private final View overlay;
	private final BookmarkAdapter adapter = new BookmarkAdapter();

	public BookmarkManager(MasterActivity activity, TabManager tabs) {
		this.activity = activity;
		this.tabs = tabs;
		// Inflated without a parent, so the overlay stays detached until show adds it with the
		// layout params given there.
		this.overlay = activity.getLayoutInflater().inflate(R.layout.browser_vc_bookmarks, null);
		((ListView) overlay.findViewById(R.id.bookmarkList)).setAdapter(adapter);
		overlay.findViewById(R.id.addBookmark).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addCurrentPage();
			}
		});
	}

	/**
	 * The overlay leaves with the browser's content when another screen replaces it.
	 */
	public final boolean isShowing() {
		return overlay.getParent() != null;
	}

	public final void show() {
		// Showing twice does nothing; adding a view that already has a parent would throw.
		if (isShowing()) {
			return;
		}
		// Reloads before attaching, so changes made since the last show, such as icons stored by
		// saveIcon, appear.
		adapter.reload();
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.contentFrame);
		content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public final void hide() {
		// Removes the overlay from whatever parent holds it at the moment.
		if (isShowing()) {
			((ViewGroup) overlay.getParent()).removeView(overlay);
		}
	}

	/**
	 * Stores a page's favicon on the bookmarks of that page.
	 */
	public final void saveIcon(String pageUrl, Bitmap icon) {
		// Every bookmark whose URL equals the page URL exactly is updated, so several bookmarks of
		// one page all get the icon; with no match nothing is written.
		for (Object item : DaoProvider.getBookmarkDao().getAll()) {
			Bookmark bookmark = (Bookmark) item;
			if (bookmark.getUrl().equals(pageUrl)) {
				DaoProvider.getBookmarkDao().updateIcon(bookmark.getId(), icon);
			}
		}
	}

	final void addCurrentPage() {
		BrowserTab tab = tabs.getCurrentTab();
		// Nothing is saved without a current tab or when the tab's page URL is empty.
		if (tab == null || tab.getPageUrl().isEmpty()) {
			return;
		}
		String url = tab.getPageUrl();
		// An untitled page is listed under its URL.
		String name = tab.getPageTitle().isEmpty() ? url : tab.getPageTitle();
		// The third value is built from the current time in milliseconds, so each add gets a
		// different string unless two adds fall in the same millisecond.
		DaoProvider.getBookmarkDao().add(new Bookmark(name, url, "bookmark" + System.currentTimeMillis(), tab.getPageIcon()));
		// Reloads so the new bookmark shows at once if the overlay is open.
		adapter.reload();
	}

	private final class BookmarkAdapter extends BaseAdapter {

		private List<Bookmark> bookmarks = new ArrayList<>();

		void reload() {
			bookmarks = DaoProvider.getBookmarkDao().getAll();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return bookmarks.size();
		}

		@Override
		public Bookmark getItem(int position) {
			return bookmarks.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids come from the stored bookmarks rather than positions, so they stay with a
			// bookmark across reloads.
			return getItem(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView != null ? convertView
					: LayoutInflater.from(activity).inflate(R.layout.browser_vc_bookmark_row, parent, false);
			final Bookmark bookmark = getItem(position);
			ImageView icon = (ImageView) row.findViewById(R.id.bookmarkIcon);
			// A recycled row may still hold an earlier icon, so both branches set the image.
			if (bookmark.getIcon() != null) {
				icon.setImageBitmap(bookmark.getIcon());
			} else {
				icon.setImageResource(R.drawable.ic_bookmark);
			}
			((TextView) row.findViewById(R.id.bookmarkName)).setText(bookmark.getName());
			((TextView) row.findViewById(R.id.bookmarkUrl)).setText(bookmark.getUrl());
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					tabs.loadUrlInCurrentTab(bookmark.getUrl());
					// Opening a bookmark also closes the overlay.
					hide();
				}
			});
			row.findViewById(R.id.removeBookmark).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DaoProvider.getBookmarkDao().remove(bookmark);
					// Reloading after the delete makes positions and ids match the stored
					// bookmarks again.
					reload();
				}
			});
			return row;
		}
	}
}
