/*
 * Runs the choice from the phone menu of createPhoneDialog. Position 0 starts a call, 1 an SMS, 2
 * a new contact, and 3 copies the number. Any other position does nothing.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import valnonix.apps.vd.util.ActivityLauncher;
import valnonix.apps.vd.util.PhoneNumbers;

final class PhoneDialogListener extends DialogClickListener {

    public PhoneDialogListener(Activity activity, String phoneNumber) {
        super(activity);

        this.phoneNumber = phoneNumber;
    }


    @Override
    public final void onClick(DialogInterface dialog, int item) {
        switch (item) {
            case 0:
                ActivityLauncher.callNumber(activity, phoneNumber);
                break;
            case 1:
                ActivityLauncher.sendSms(activity, phoneNumber);
                break;
            case 2:
                // The number goes in the second argument, with null for the email.
                // EmailDialogListener fills the third argument instead.
                ActivityLauncher.addContact(activity, phoneNumber, null);
                break;
            case 3:
                // Only the copy action passes the number through PhoneNumbers.getNumber. Call, SMS
                // and add-contact receive the string as it was given.
                copyToClipboard(PhoneNumbers.getNumber(phoneNumber));
                break;
        }
    }


    private String phoneNumber;
}
