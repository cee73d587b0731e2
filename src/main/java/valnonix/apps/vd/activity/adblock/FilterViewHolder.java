/*
 * Caches a filter row's name view, attribution view and remove button in the row's tag.
 */
package valnonix.apps.vd.activity.adblock;

import android.widget.ImageButton;
import android.widget.TextView;

final class FilterViewHolder {
	public TextView nameView;
	public TextView attributionView;
	public ImageButton removeButton;
}
