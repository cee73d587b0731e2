/*
 * Builds the alert dialogs the browser shows for HTTP authentication, geolocation prompts and
 * long-press menus on links, images, image links, email addresses and phone numbers. Each factory
 * method sets up the title, the message or the item list, and wires in a listener from this
 * package that acts when the user taps. For the item menus, the listener receives the tapped
 * position, so the order of the strings added here must match the case numbers in that listener's
 * switch. The optional watch entry is always appended last, so the positions before it stay the
 * same whether or not it appears. The returned dialogs are created but not shown; the caller shows
 * them.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.dialogs.InputDialogBuilder;
import valnonix.apps.vd.util.UriUtils;
import valnonix.apps.vd.util.LinkUtil;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.TabManager;

public final class BrowserDialogs {

    /**
     * Inflates a username and password form and hands both EditText fields to the login listener.
     * The listener reads the fields only when the positive button is pressed, so the handler gets
     * whatever is typed at that moment. The negative button cancels the request on the same
     * handler, so each button answers the one challenge.
     */
    public static AlertDialog createHttpAuthDialog(Activity activity, String hostname, String realm,
            HttpAuthHandler handler) {
        InputDialogBuilder builder = new InputDialogBuilder(activity);

        View view = activity.getLayoutInflater().inflate(R.layout.browser_vc_http_auth, null);
        EditText usernameField = (EditText) view.findViewById(R.id.username);
        EditText passwordField = (EditText) view.findViewById(R.id.password);

        builder.setTitle(R.string.browserViewContainerHttpAuthDialogTitle);
        // The summary string is a format pattern that takes the hostname first and the realm
        // second.
        builder.setMessage(String.format(
                activity.getResources().getString(R.string.browserViewContainerHttpAuthDialogSummary),
                hostname, realm));
        builder.setHideKeyboardOnDismiss();
        builder.setView(view);
        builder.setPositiveButton(
                R.string.browserViewContainerHttpAuthDialogPositiveButton,
                new HttpAuthLoginListener(handler, usernameField, passwordField));
        builder.setNegativeButton(R.string.browserViewContainerHttpAuthDialogNegativeButton,
                new HttpAuthCancelListener(handler));
        return builder.create();
    }


    /**
     * The message shows only the domain, taken from the origin's host through UriUtils. Both
     * listeners still pass the full origin to the callback, so the decision applies to the exact
     * origin that asked.
     */
    public static AlertDialog createGeolocationDialog(Context context, String origin,
            GeolocationPermissions.Callback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String domain = UriUtils.getDomain(UriUtils.getHost(origin));

        builder.setMessage(String.format(
                context.getResources().getString(R.string.browserViewContainerGeolocationDialogSummary),
                domain));
        builder.setPositiveButton(R.string.browserViewContainerGeolocationDialogPositiveButton,
                new GeolocationAllowListener(callback, origin));
        builder.setNegativeButton(R.string.browserViewContainerGeolocationDialogNegativeButton,
                new GeolocationDenyListener(callback, origin));
        return builder.create();
    }


    /**
     * Offers five fixed actions at positions 0 to 4: open in a new tab, copy the address, copy the
     * link text, download and share. A watch action is added at position 5 only for watchable
     * URLs. The URL is the title.
     */
    public static AlertDialog createLinkDialog(Activity activity, TabManager tab, String linkText,
            String linkUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(linkUrl);

        Resources resources = activity.getResources();
        List<String> items = new ArrayList<String>(16);
        items.add(resources.getString(R.string.browserViewContainerHandleLinkDialogOpenInNewTab));
        items.add(resources.getString(R.string.browserViewContainerHandleLinkDialogCopyLinkAddress));
        items.add(resources.getString(R.string.browserViewContainerHandleLinkDialogCopyLinkText));
        items.add(resources.getString(R.string.browserViewContainerHandleLinkDialogDownloadLink));
        items.add(resources.getString(R.string.browserViewContainerHandleLinkDialogShareLink));
        // Because this entry is appended after the five fixed ones, it is always position 5 in
        // LinkDialogListener. When it is left out, position 5 never reaches the listener.
        if (LinkUtil.isWatchable(linkUrl)) {
            items.add(resources.getString(R.string.browserViewContainerHandleLinkDialogWatchLink));
        }

        // setItems takes a CharSequence array. The index of each string in the list is the item
        // number passed to the listener's onClick.
        builder.setItems(items.toArray(new CharSequence[items.size()]),
                new LinkDialogListener(activity, tab, linkText, linkUrl));

        return builder.create();
    }


    /**
     * Offers eight fixed entries at positions 0 to 7, then the watch entry at 8 when the link is
     * watchable. ImageLinkDialogListener decides which entries act on the link URL and which on
     * the image URL, so the two lists must stay in step.
     */
    public static AlertDialog createImageLinkDialog(Activity activity, TabManager tab, String imageUrl,
            String linkUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(linkUrl);

        Resources resources = activity.getResources();
        List<String> items = new ArrayList<String>(16);
        items.add(resources.getString(R.string.browserViewContainerHandleImageLinkDialogOpenInNewTab));
        items.add(resources
                .getString(R.string.browserViewContainerHandleImageLinkDialogShowImageInNewTab));
        items.add(resources
                .getString(R.string.browserViewContainerHandleImageLinkDialogShowImageInCurrentTab));
        items.add(resources
                .getString(R.string.browserViewContainerHandleImageLinkDialogCopyLinkAddress));
        items.add(resources
                .getString(R.string.browserViewContainerHandleImageLinkDialogCopyImageAddress));
        items.add(resources.getString(R.string.browserViewContainerHandleImageLinkDialogDownloadLink));
        items.add(resources
                .getString(R.string.browserViewContainerHandleImageLinkDialogDownloadImage));
        items.add(resources.getString(R.string.browserViewContainerHandleImageLinkDialogShareLink));
        if (LinkUtil.isWatchable(linkUrl)) {
            items.add(resources.getString(R.string.browserViewContainerHandleImageLinkDialogWatchLink));
        }

        builder.setItems(items.toArray(new CharSequence[items.size()]), new ImageLinkDialogListener(
                activity, tab, imageUrl, linkUrl));

        return builder.create();
    }


    /**
     * Offers five entries at positions 0 to 4 with no watch entry. Unlike the link menus, the
     * title here is the text the caller supplies.
     */
    public static AlertDialog createImageDialog(Activity activity, TabManager tab, String title,
            String imageUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(title);

        Resources resources = activity.getResources();
        List<String> items = new ArrayList<String>(16);
        items.add(resources.getString(R.string.browserViewContainerHandleImageDialogShowImageInNewTab));
        items.add(resources
                .getString(R.string.browserViewContainerHandleImageDialogShowImageInCurrentTab));
        items.add(resources
                .getString(R.string.browserViewContainerHandleImageDialogCopyImageAddress));
        items.add(resources.getString(R.string.browserViewContainerHandleImageDialogDownloadImage));
        items.add(resources.getString(R.string.browserViewContainerHandleImageDialogShareLink));
        
        builder.setItems(items.toArray(new CharSequence[items.size()]),
                new ImageDialogListener(activity, tab, imageUrl));

        return builder.create();
    }


    /**
     * Offers three entries whose positions 0 to 2 match the cases in EmailDialogListener.
     */
    public static AlertDialog createEmailDialog(Activity activity, String emailAddress) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(emailAddress);
        Resources resources = activity.getResources();
        List<String> items = new ArrayList<String>(16);
        items.add(resources.getString(R.string.browserViewContainerHandleEmailDialogSendMessage));
        items.add(resources.getString(R.string.browserViewContainerHandleEmailDialogAddToContacts));
        items.add(resources.getString(R.string.browserViewContainerHandleEmailDialogCopyAddress));
        builder.setItems(items.toArray(new CharSequence[items.size()]),
                new EmailDialogListener(activity, emailAddress));
        return builder.create();
    }


    /**
     * Offers four entries whose positions 0 to 3 match the cases in PhoneDialogListener: call,
     * message, add to contacts and copy.
     */
    public static AlertDialog createPhoneDialog(Activity activity, String phoneNumber) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(phoneNumber);

        Resources resources = activity.getResources();
        List<String> items = new ArrayList<String>(16);
        items.add(resources.getString(R.string.browserViewContainerHandlePhoneDialogCall));
        items.add(resources.getString(R.string.browserViewContainerHandlePhoneDialogSendMessage));
        items.add(resources.getString(R.string.browserViewContainerHandlePhoneDialogAddToContacts));
        items.add(resources.getString(R.string.browserViewContainerHandlePhoneDialogCopyNumber));
        builder.setItems(items.toArray(new CharSequence[items.size()]),
                new PhoneDialogListener(activity, phoneNumber));

        return builder.create();
    }
}
