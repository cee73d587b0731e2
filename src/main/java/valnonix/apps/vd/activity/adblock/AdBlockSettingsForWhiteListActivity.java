/*
 * Whitelist editor screen. The host field starts out holding the host of the page URL the screen
 * was opened with. The Add button trims the typed text down to a bare host, checks it and stores
 * it. A WhiteListAdapter lists the stored hosts with a remove button per row and compares its
 * current list with the one it loaded at construction to tell onStop which hosts changed.
 */
package valnonix.apps.vd.activity.adblock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.settings.ActivityHelper;
import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.util.UriUtils;
import valnonix.apps.vd.utils.DomainUtils;
import valnonix.apps.vd.viewcontainer.BrowserRefresher;

/**
 * Edits the adblock whitelist. Adds and removes write to the DAO right away; onStop then replays
 * reloads the browser tabs of every changed host.
 */
public class AdBlockSettingsForWhiteListActivity extends AppCompatActivity {

	/**
	 * Wraps the page URL with PageUrlArguments; onCreate reads it back and shows only its host.
	 */
	public static Intent createIntent(Context caller, String pageUrl) {
		final Intent intent = new Intent(caller, AdBlockSettingsForWhiteListActivity.class);
		intent.putExtras(PageUrlArguments.toBundle(pageUrl));
		return intent;
	}

	TextView hostnameView;
	WhiteListAdapter hostAdapter;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityHelper.setContent(this, R.layout.adblock_settings_for_whitelist_activity);

		hostnameView = (TextView) findViewById(R.id.hostnameEdit);
		// An absent URL or absent extras come back as an empty string.
		String pageUrl = PageUrlArguments.getPageUrl(getIntent().getExtras());
		hostnameView.setText(UriUtils.getHost(pageUrl));

		View addButton = findViewById(R.id.addButton);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The port is cut before the path. For a.example.com:8080/x the ':' cut leaves
				// a.example.com, so no '/' remains. For a.example.com/x:1 the ':' cut leaves
				// a.example.com/x, and the '/' cut then gives a.example.com.
				String newHostname = DomainUtils.normalizeHost(hostnameView.getText().toString());
				int portIdx = newHostname.indexOf(':');
				if (portIdx != -1) {
					newHostname = newHostname.substring(0, portIdx);
				}
				int pathIdx = newHostname.indexOf('/');
				if (pathIdx != -1) {
					newHostname = newHostname.substring(0, pathIdx);
				}
				// Only a host with an inner dot passes: example.com is accepted, while localhost,
				// .com, example. and an empty string are all rejected with a toast.
				boolean validHostname = !newHostname.startsWith(".") && !newHostname.endsWith(".")
						&& newHostname.contains(".");
				if (validHostname) {
					// The field is cleared only on success, so rejected text stays in place for
					// editing.
					hostnameView.setText("");
					DaoProvider.getAdblockWhitelistDao().add(newHostname);
					// Reloading from the DAO puts the new host both in the list and in the change
					// set that onStop reads.
					hostAdapter.reloadHosts();
				} else {
					Toast.makeText(AdBlockSettingsForWhiteListActivity.this, R.string.adBlockWhiteInvalidHostNameMessage,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The adapter is assigned after the Add listener is set; this is fine because the listener
		// reads hostAdapter only when clicked, by which time it is set.
		hostAdapter = new WhiteListAdapter(getLayoutInflater());
		ListView hostList = (ListView) findViewById(R.id.hostList);
		hostList.setAdapter(hostAdapter);
		hostList.setEmptyView(findViewById(R.id.hostListEmptyView));
	}

	@Override
	protected void onStop() {
		super.onStop();
		BrowserRefresher browserRefresher = new BrowserRefresher();
		// Changed hosts include both added and removed ones, and every one is refreshed.
		for (String host : hostAdapter.getChangedHosts()) {
			browserRefresher.refresh(host);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = ActivityHelper.handleHomeItem(this, item);
		if (result) {
			return result;
		}

		return super.onOptionsItemSelected(item);
	}

}
