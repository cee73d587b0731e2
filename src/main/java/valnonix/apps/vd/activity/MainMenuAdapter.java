/*
 * List adapter for the left drawer's main menu. The constructor inflates one TextView per
 * MainMenuEntry, in list order, setting each view's title and a left icon. getView then returns
 * those prebuilt views by position. Positions therefore match indexes into the entry list, which
 * MenuItemClickListener relies on.
 */
package valnonix.apps.vd.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import valnonix.apps.vd.R;

final class MainMenuAdapter extends BaseAdapter {

    /**
     * Holds one inflated view per entry, built once. Rebuilding the menu means creating a new
     * adapter, as refreshMenuEntries does.
     */
    private List views = new ArrayList();

    public MainMenuAdapter(List items, LayoutInflater inflater) {
        Iterator iterator = items.iterator();

        while (iterator.hasNext()) {
            MainMenuEntry entry = (MainMenuEntry) iterator.next();
            TextView view = (TextView) inflater.inflate(R.layout.master_activity_main_menu_item, null);
            view.setText( entry.getTitleRes() );
            view.setCompoundDrawablesWithIntrinsicBounds( entry.getIconRes(), 0, 0, 0 );
            views.add( view );
        }
    }

    @Override
    public final int getCount() {
        return views.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the row View, not the MainMenuEntry, so click handling has to look the entry up
        // in MasterActivity.menuEntries.
        return viewAt( position );
    }

    @Override
    public final long getItemId(int position) {
        // Ids are just positions, for example 0 for the first entry.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // The recycled view argument is ignored, and the same instance is returned every time for
        // a given position.
        return viewAt(position);
    }

    private View viewAt(int position) {
        return (View) views.get(position);
    }
}
