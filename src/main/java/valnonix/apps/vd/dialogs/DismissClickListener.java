/*
 * Button listener that does nothing, leaving only the button's default dismissal.
 */
package valnonix.apps.vd.dialogs;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {



    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // no action required
    }
}
