/*
 * Grants the page's geolocation request when the dialog's positive button is tapped.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

final class GeolocationAllowListener implements DialogInterface.OnClickListener {
    final GeolocationPermissions.Callback callback;
    final String origin;
    
    GeolocationAllowListener(GeolocationPermissions.Callback callback, String origin) {
        this.callback = callback;
        this.origin = origin;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Passes allow as true and retain as true, so WebView remembers the grant for this origin
        // and does not ask again.
        callback.invoke(origin, true, true);
    }
}
