/*
 * Supplies a view, accepts an item list and claims views.
 */
package valnonix.apps.vd.viewcontainer.internal.files;

import android.view.View;

import java.util.List;

public interface ViewHost {
	public View getView();
	public void setItems(List list);
	public void claimView(View view);
}
