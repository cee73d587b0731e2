/*
 * Caches a whitelist row's host text view and remove button.
 */
package valnonix.apps.vd.activity.adblock;

import android.widget.ImageButton;
import android.widget.TextView;

final class HostViewHolder {
	public TextView hostnameView;
	public ImageButton removeButton;
}
