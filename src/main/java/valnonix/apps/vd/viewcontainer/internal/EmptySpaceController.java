/*
 * Shows free storage space in a row of the root view. refresh reads the stored storage info string
 * and parses free and total bytes from it. If either cannot be parsed, the row is hidden.
 * Otherwise the row shows the formatted free amount, in the warning color when space is low and in
 * the layout's own color otherwise.
 */
package valnonix.apps.vd.viewcontainer.internal;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import java.math.BigInteger;

import valnonix.apps.vd.R;
import valnonix.apps.vd.settings.AppSettings;
import valnonix.apps.vd.util.SizeFormatter;
import valnonix.apps.vd.util.StorageStats;

public final class EmptySpaceController {

	private Activity activity;
	
	private View container;
	
	private TextView amountView;
	
	private int defaultColor = -1;
	
	public EmptySpaceController(Activity activity, View rootView) {
		this.activity = activity;
		
		container = rootView.findViewById(R.id.emptySpaceContainer);
		amountView = (TextView) container.findViewById(R.id.emptySpaceAmount);
	}
	
	public final void refresh() {
		String storageInfo = AppSettings.getStorageInfo();
		
		BigInteger free = StorageStats.parseFree(storageInfo);
		BigInteger total = StorageStats.parseTotal(storageInfo);
		
		if (free == null || total == null) {
			container.setVisibility(View.GONE);
		}
		else {
			container.setVisibility(View.VISIBLE);
			
			amountView.setText(SizeFormatter.format(free.longValue()));
			int normalColor = getDefaultColor();
			// free space below a tenth of the total is shown in the warning color
			amountView.setTextColor(free.longValue() < (total.longValue() / 10) ? 
					ContextCompat.getColor(activity, R.color.spaceLowMsgColor) : normalColor);
		}
	}
	
	/**
	 * Caches the layout's text color on first use. refresh reads it before it sets any color, so
	 * the cached value is the layout's color and not the warning color.
	 */
	private int getDefaultColor() {
		if (defaultColor == -1) {
			defaultColor = amountView.getTextColors().getDefaultColor();
		}
		
		return defaultColor;
	}
}
