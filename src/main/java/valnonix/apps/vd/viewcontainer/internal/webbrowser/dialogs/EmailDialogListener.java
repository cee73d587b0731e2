/*
 * Runs the action for the tapped entry of the email menu from createEmailDialog: position 0
 * composes a message, 1 adds a contact and 2 copies the address. Any other position falls through
 * the switch and does nothing.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import valnonix.apps.vd.util.ActivityLauncher;
import valnonix.apps.vd.utils.MailtoParser;

final class EmailDialogListener extends DialogClickListener {

    public EmailDialogListener(Activity activity, String emailAddress) {
        super(activity);

        this.emailAddress = emailAddress;
    }


    @Override
    public final void onClick(DialogInterface dialog, int item) {
        switch (item) {
            case 0:
                ActivityLauncher.sendEmail(activity, emailAddress);
                break;
            case 1:
                // The email goes in the third argument, with null in the second.
                // PhoneDialogListener does the reverse and passes the number second.
                ActivityLauncher.addContact(activity, null, emailAddress);
                break;
            case 2:
                // The clipboard gets the address from MailtoParser rather than the raw string.
                copyToClipboard(MailtoParser.getAddress(emailAddress));
                break;
        }
    }


    private String emailAddress;
}
