/*
 * Sends the username and password typed into the authentication dialog to the WebView's handler
 * when the positive button is tapped.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

final class HttpAuthLoginListener implements DialogInterface.OnClickListener {
    final HttpAuthHandler handler;
    final EditText usernameField;
    final EditText passwordField;
    
    HttpAuthLoginListener(HttpAuthHandler handler, EditText usernameField, EditText passwordField) {
        this.handler = handler;
        this.usernameField = usernameField;
        this.passwordField = passwordField;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The text is read at tap time rather than at construction, so the latest input is used.
        // An empty field is sent as an empty string.
        handler.proceed(usernameField.getText().toString(), passwordField.getText().toString());
    }
}
