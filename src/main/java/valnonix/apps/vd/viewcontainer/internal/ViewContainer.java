/*
 * Hosts one inflated message layout at a time in a frame. showLayout empties the frame, shows it,
 * inflates the layout into it and attaches the listener to the given button, or to the whole frame
 * when the button id is -1. clear empties and hides the frame, and reset then lets the subclass's
 * update decide what to show.
 */
package valnonix.apps.vd.viewcontainer.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class ViewContainer {
	
	private LayoutInflater inflater;
	
	private FrameLayout frame;

	public ViewContainer(LayoutInflater inflater, FrameLayout frame) {
		this.frame = frame;
		this.inflater = inflater;
	}
	
	protected final void showLayout(int layoutId, View.OnClickListener actionListener) {
		showLayout(layoutId, -1, actionListener);
	}
	
	protected final void showLayout(int layoutId, int actionButtonId, View.OnClickListener actionListener) {
		frame.removeAllViews();
		frame.setVisibility(View.VISIBLE);
		
		View view = inflater.inflate(layoutId, frame);
		if (actionButtonId != -1) {
			view.findViewById(actionButtonId).setOnClickListener(actionListener);
		}
		else {
			frame.setOnClickListener(actionListener);
		}
	}
	
	protected final void clear() {
		frame.removeAllViews();
		frame.setVisibility(View.GONE);
	}
	
	public final void reset() {
		clear();
		update();
	}
	
	public abstract void update();
}
