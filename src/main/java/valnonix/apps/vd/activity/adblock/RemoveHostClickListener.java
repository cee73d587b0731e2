/*
 * Row remove-button handler that deletes the host in the button's tag from the whitelist DAO at
 * once and then makes the adapter reload its list.
 */
package valnonix.apps.vd.activity.adblock;

import android.view.View;

import valnonix.apps.vd.database.DaoProvider;

final class RemoveHostClickListener implements View.OnClickListener {
	final WhiteListAdapter adapter;

	RemoveHostClickListener(WhiteListAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	public final void onClick(View v) {
		String tag = (String) v.getTag();
		DaoProvider.getAdblockWhitelistDao().remove(tag);
		adapter.reloadHosts();
	}
}
