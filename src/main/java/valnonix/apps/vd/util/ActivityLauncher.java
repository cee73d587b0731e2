package valnonix.apps.vd.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;

import java.io.File;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.activity.adblock.AdBlockErrorActivity;
import valnonix.apps.vd.activity.adblock.AdBlockSettingsActivity;
import valnonix.apps.vd.activity.adblock.AdBlockSettingsForFiltersActivity;
import valnonix.apps.vd.activity.adblock.AdBlockSettingsForWhiteListActivity;
import valnonix.apps.vd.activity.result.ActivityResultListener;
import valnonix.apps.vd.activity.settings.AppSettingsActivity;
import valnonix.apps.vd.update.UpdateChecker;
import valnonix.apps.vd.utils.MailtoParser;

/**
 * Starts the app's own screens and the outside activities the app hands work to.
 */
public final class ActivityLauncher {

    private static final String TUTORIAL_URL = "http://youtu.be/S5cR-Wy-f_A";
    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    public static void openSettings(Context context) {
        context.startActivity(new Intent(context, AppSettingsActivity.class));
    }

    public static void openAdBlockSettings(Activity activity, String pageUrl) {
        activity.startActivity(AdBlockSettingsActivity.createIntent(activity, pageUrl));
    }

    public static void openWhiteList(Activity activity, String pageUrl) {
        activity.startActivity(AdBlockSettingsForWhiteListActivity.createIntent(activity, pageUrl));
    }

    public static void openFilterManager(Activity activity) {
        activity.startActivity(AdBlockSettingsForFiltersActivity.createIntent(activity));
    }

    public static void showAdblockError(Context context, Intent received) {
        context.startActivity(AdBlockErrorActivity.createIntent(context, received));
    }

    /**
     * Offers the app's link to any app that shares text.
     */
    public static void shareApp(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, ExternalLinks.APP_LINK);
        // The chooser's title comes from the string resources.
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.initEntryAppShare)));
    }

    public static void openTutorial(Activity activity) {
        openUrl(activity, TUTORIAL_URL);
    }

    /**
     * Opens the page of the latest version that the update check found.
     */
    public static void openUpdatePage(Activity activity, String version) {
        // The page is the url stored by the last successful update check. It is null before any
        // such check.
        openUrl(activity, UpdateChecker.getLatestUrl());
    }

    public static void openUrl(Activity activity, String url) {
        // startActivity throws ActivityNotFoundException when no app views the url.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens a YouTube link in the YouTube app, or in any app that views it when YouTube is not
     * installed.
     */
    public static void openYoutube(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The YouTube package is tried first. If resolveActivity finds no match, the package is
        // cleared so any viewer can take the link.
        intent.setPackage(YOUTUBE_PACKAGE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setPackage(null);
        }
        activity.startActivity(intent);
    }

    /**
     * Lends the file through the app's FileProvider to the app that views its type.
     */
    public static void openFile(Activity activity, File file) {
        // The authority must match the provider declared as <package>.fileprovider. getUriForFile
        // throws IllegalArgumentException for a file outside its configured paths.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getExtension(file.getName()));
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(uri, type == null ? "*/*" : type);
        // Without this grant the receiving app cannot read the content: uri.
        view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(view);
    }

    /**
     * The page's file chooser: the chosen files, or none, go back to the page through the callback.
     */
    public static void showFileChooser(MasterActivity activity, WebChromeClient.FileChooserParams params,
            ActivityResultListener callback) {
        // The intent is built from the page's own chooser parameters (accept types, multiple
        // selection).
        activity.startActivityWithCallback(params.createIntent(), callback);
    }

    public static void sendEmail(Activity activity, String mailtoUrl) {
        // SENDTO with a mailto: uri is answered only by mail apps.
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(mailtoUrl)));
    }

    /**
     * The contact editor, with the phone number or e-mail address (either may be null) filled in.
     */
    public static void addContact(Activity activity, String phoneUrl, String mailtoUrl) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        // Each extra is added only when its url is given. With both null the editor opens empty.
        if (phoneUrl != null) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, PhoneNumbers.getNumber(phoneUrl));
        }
        if (mailtoUrl != null) {
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, MailtoParser.getAddress(mailtoUrl));
        }
        activity.startActivity(intent);
    }

    public static void shareLink(Activity activity, String url) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, url);
        // A null title leaves the system's default chooser title.
        activity.startActivity(Intent.createChooser(send, null));
    }

    /**
     * Plays the link in a video player (or the YouTube app for a YouTube link).
     */
    public static void watchLink(Activity activity, String url) {
        if (LinkUtil.isYoutubeLink(url)) {
            openYoutube(activity, url);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "video/*");
            activity.startActivity(intent);
        }
    }

    public static void callNumber(Activity activity, String telUrl) {
        // DIAL only fills in the number in the dialer. The user places the call, and no CALL_PHONE
        // permission is needed.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(telUrl)));
    }

    public static void sendSms(Activity activity, String telUrl) {
        // SENDTO with an smsto: uri is answered only by messaging apps.
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + PhoneNumbers.getNumber(telUrl))));
    }
}
