package valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit box for an url
 */
public class UrlEdit extends AppCompatEditText {

    /**
     * Mirrors the watchers registered on this view so setTextSilently can detach and reattach
     * them.
     */
    private List<TextWatcher> watchers = new ArrayList<>();


    /**
     * Constructors for use from layout files
     */
    public UrlEdit(final Context context) {
        super(context);
    }

    public UrlEdit(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public UrlEdit(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Save the textwatchers to be able to enable/disable them
     */
    @Override
    public void addTextChangedListener(final TextWatcher watcher) {
        this.watchers.add(watcher);
        super.addTextChangedListener(watcher);
    }


    /**
     * Save the textwatchers to be able to enable/disable them
     */
    @Override
    public void removeTextChangedListener(final TextWatcher watcher) {
        this.watchers.remove(watcher);
        super.removeTextChangedListener(watcher);
    }


    /**
     * Set the text w/o triggering any listeners
     */
    public final void setTextSilently(final CharSequence text) {
        // The super methods leave the mirror list untouched; the overrides would modify the list
        // during iteration.
        for (TextWatcher watcher : this.watchers) {
            super.removeTextChangedListener(watcher);
        }

        super.setText(text);

        // Watchers are reattached in their original order, so they run in the same sequence as
        // before.
        for (TextWatcher watcher : this.watchers) {
            super.addTextChangedListener(watcher);
        }
    }
}
