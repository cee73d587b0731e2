/*
 * Refuses the page's geolocation request when the dialog's negative button is tapped.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

final class GeolocationDenyListener implements DialogInterface.OnClickListener {
    final GeolocationPermissions.Callback callback;
    final String origin;
    
    GeolocationDenyListener(GeolocationPermissions.Callback callback, String origin) {
        this.callback = callback;
        this.origin = origin;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Retain is true here as well, so the refusal is remembered for the origin and later
        // requests from it are not prompted.
        callback.invoke(origin, false, true);
    }
}
