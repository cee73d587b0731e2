/*
 * Serves as the base for the item-menu listeners. It holds the activity they launch actions from
 * and gives them one shared way to put text on the system clipboard.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

abstract class DialogClickListener implements DialogInterface.OnClickListener {
        
        public DialogClickListener(Activity activity) {
                this.activity = activity;
        }
        
        
        /**
         * Looks up the clipboard service through the stored activity on each call. It replaces the
         * current primary clip with a plain-text clip of the given text.
         */
        protected final void copyToClipboard(String text) {
                ClipboardManager clipboard = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                
                clipboard.setPrimaryClip(ClipData.newPlainText("", text));
        }
        
        
        /**
         * Set once by the constructor and read directly by subclasses when they start activities
         * or downloads.
         */
        protected Activity activity;
}
