/*
 * List adapter for the whitelist screen. It reads the stored hostnames once as a baseline, then
 * reloads the list from the DAO after each add or remove. Each row shows its host and tags its
 * remove button with that host for RemoveHostClickListener. getChangedHosts compares the current
 * list with the baseline.
 */
package valnonix.apps.vd.activity.adblock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import valnonix.apps.vd.R;
import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.util.SetUtils;

public final class WhiteListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> hosts;
	/**
	 * This baseline is taken at construction and is never reassigned, so changes are always
	 * measured against the list as it was when the screen opened.
	 */
	private List<String> savedHosts;

	private RemoveHostClickListener removeClickListener = new RemoveHostClickListener(this);

	public WhiteListAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
		savedHosts = DaoProvider.getAdblockWhitelistDao().getHostnames();
		// Both fields point to the same list until the first reloadHosts call replaces hosts.
		hosts = savedHosts;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;

		if (convertView == null) {
			view = this.inflater.inflate(R.layout.adblock_settings_for_whitelist_item, null);

			HostViewHolder newViewHolder = new HostViewHolder();
			{
				TextView hostnameView = (TextView) view.findViewById(R.id.hostname);
				newViewHolder.hostnameView = hostnameView;
			}
			{
				ImageButton button = (ImageButton) view.findViewById(R.id.removeButton);
				button.setOnClickListener(removeClickListener);
				newViewHolder.removeButton = button;
			}

			view.setTag(newViewHolder);
		} else {
			view = convertView;
		}

		String host = getHost(position);
		HostViewHolder viewHolder = (HostViewHolder) view.getTag();
		viewHolder.hostnameView.setText(host);
		// The button is tagged again on each bind, because a recycled row may still hold a
		// previous host.
		viewHolder.removeButton.setTag(host);
		return view;
	}

	public int getCount() {
		return hosts.size();
	}

	public Object getItem(int position) {
		return getHost(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private String getHost(int position) {
		return hosts.get(position);
	}

	public List<String> getChangedHosts() {
		// Unites the hosts that are only in the baseline with those only in the current list. For
		// example, saved {a.com, b.com} and current {b.com, c.com} give a.com and c.com, while a
		// host removed and then added back cancels out.
		Set<String> original = new HashSet<String>(savedHosts);
		Set<String> modified = new HashSet<String>(hosts);
		Set<String> difference = SetUtils.union(SetUtils.difference(original, modified),
				SetUtils.difference(modified, original));
		return new ArrayList<String>(difference);
	}

	public void reloadHosts() {
		// The list is replaced rather than edited in place, so savedHosts keeps the baseline that
		// getChangedHosts needs.
		hosts = DaoProvider.getAdblockWhitelistDao().getHostnames();
		notifyDataSetChanged();
	}

}
