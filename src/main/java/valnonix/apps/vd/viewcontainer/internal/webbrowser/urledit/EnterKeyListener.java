package valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.util.ViewUtils;

/**
 * Sends the entered url to the registered listeners and hides the view
 * after the enter key has been pressed.
 */

public final class EnterKeyListener implements View.OnKeyListener {

    private List<UrlListener> listeners = new ArrayList<>();

    /**
     * Only the key-down of Enter is handled, so one press notifies the listeners once, not again
     * on key-up.
     */
    @Override
    public final boolean onKey(final View view, final int keyCode, final KeyEvent event) {

        // ignore other keys
        if (!(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)) {

            // returning false leaves the key event to the view
            return false;
        }

        // This assumes the listener is attached to an EditText; any other view makes the cast
        // throw.
        EditText editText = (EditText) view;

        // notify listeners
        String url = editText.getText().toString();

        // Listeners run in registration order, before the view is hidden.
        for (UrlListener listener : this.listeners) {
            listener.onUrlEntered(url);
        }

        // hide the view
        ViewUtils.hide(view);

        // returning true consumes the key event
        return true;
    }

    /**
     * add a url listener
     */
    public final void addListener(final UrlListener listener) {
        this.listeners.add(listener);
    }
}
