/*
 * Builds the app's AlertDialogs: confirmation and warning dialogs, the add-download dialog, and
 * the media selection list for a master playlist. The add-download dialog is the most involved.
 * Its builder hides the keyboard on dismiss and then runs the caller's callback. A show listener
 * swaps the positive button's handler for a URL check, which opens YouTube links and passes any
 * other URL to AddDownloadClickListener. applyTitle is shared by all builders and uses -1 to mean
 * no icon.
 */
package valnonix.apps.vd.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.m3u8.playlist.MasterPlaylist;
import valnonix.apps.vd.media.MediaExtractor;
import valnonix.apps.vd.media.MediaItem;
import valnonix.apps.vd.util.FileUtils;
import valnonix.apps.vd.util.LinkUtil;
import valnonix.apps.vd.util.UriUtils;

public class DialogFactory {
	/**
	 * Private constructor; only the static factory methods are used.
	 */
	private DialogFactory() { }
	
	static final String TAG = DialogFactory.class.getSimpleName();
	
	public static AlertDialog createYoutubeNotSupportedDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.youtubeNotSupportedDialogSummary)
			   .setPositiveButton(R.string.okButton, new DismissClickListener());
		return builder.create();
	}
	
	/**
	 * The negative button gets a DismissClickListener, so it only closes the dialog. The title
	 * passes -1, so no icon is set.
	 */
	public static AlertDialog createCustomDialog(Context context, int titleResId, int summaryResId, int positiveCaptionResId, int negativeCaptionResId, 
			DialogInterface.OnClickListener positiveClick) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		Resources res = context.getResources();
		applyTitle(builder, res.getString(titleResId), -1);
		builder.setMessage(summaryResId)
			   .setPositiveButton(positiveCaptionResId, positiveClick)
			   .setNegativeButton(negativeCaptionResId, new DismissClickListener());
		return builder.create();
	}
	
	public static AlertDialog createDeleteConfirmDialog(Context context, DialogInterface.OnClickListener positiveClick) {
		Resources res = context.getResources();
		String summary = res.getString(R.string.deleteConfirmDialogSummary);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		applyTitle(builder, res.getString(R.string.confirmDialogTitle), -1);
		builder.setMessage(summary)
			   .setPositiveButton(R.string.deleteButton, positiveClick)
			   .setNegativeButton(R.string.noButton, new DismissClickListener());
		return builder.create();
	}

	/**
	 * Passes an empty filename, so buildAddDownloadDialog fills the filename from the URL.
	 */
	public static AlertDialog createAddDownloadDialog(Activity activity, String initialUrl) {
		return createAddDownloadDialogWithUrl(activity, "", initialUrl);
	}

	public static AlertDialog createAddDownloadDialogWithUrl(Activity activity, String filename, String url) {
		// Callers of this variant get no dismissal notice, so a callback that ignores onDone takes
		// its place.
		DialogCallback noOpCallback = new NoOpDialogCallback();
		return buildAddDownloadDialog(activity, -1, filename, url, noOpCallback);
	}

	public static AlertDialog createAddDownloadDialogWithCallback(Activity activity, String url, DialogCallback callback) {
		// This is the only variant that shows the launcher icon, and it takes the filename from
		// LinkUtil.fileNameFromUrl rather than from the URL's last segment.
		return buildAddDownloadDialog(activity, R.drawable.ic_launcher_vd, LinkUtil.fileNameFromUrl(url), url, callback);
	}

	/**
	 * Builds the add-download dialog.
	 *
	 * @param activity the activity the dialog is associated with
	 * @param icon icon resource shown next to the title, or -1 for none
	 */
	private static AlertDialog buildAddDownloadDialog(Activity activity, int icon, String filename, String url, DialogCallback callback) {
		// Uses InputDialogBuilder, so the dismiss listener set below runs behind its own
		// keyboard-hiding handler.
		final InputDialogBuilder builder = new InputDialogBuilder(activity);
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_add_download, null);
		final EditText filenameInput = (EditText) view.findViewById(R.id.filename);
		final EditText urlInput = (EditText) view.findViewById(R.id.url);
		Resources res = activity.getResources();

		// When no filename is given, one is built from the last segment of the URL and passed
		// through FileUtils.sanitizeFileName.
		if (filename == null || filename.length() == 0) {
			filename = FileUtils.sanitizeFileName(UriUtils.getLastSegment(url));
		}

		// A null filename or URL still leaves the field with empty text.
		filenameInput.setText(filename == null ? "" : filename);
		urlInput.setText(url == null ? "" : url);
		applyTitle(builder, res.getString(R.string.addDownloadDialogTitle), icon);

		// assign handlers
		builder.setHideKeyboardOnDismiss();
		builder.setView(view);
		// InputDialogBuilder stores this listener itself and runs it after its own dismiss
		// handling.
		builder.setOnDismissListener(new DismissCallbackAdapter(callback));
		// The same listener instance is handed to the show listener, so a validated click still
		// reaches this code path.
		AddDownloadClickListener addListener = new AddDownloadClickListener(filenameInput, activity, urlInput, callback);
		builder.setPositiveButton(R.string.addDownloadDialogPositiveButton, addListener);
		// The cancel listener does nothing; the dialog closes by default, and the dismiss listener
		// above then calls onDone.
		builder.setNegativeButton(R.string.addDownloadDialogNegativeButton, new CancelClickListener(callback));

		// The show listener needs the created dialog, because getButton only returns the button
		// once the dialog is shown.
		final AlertDialog dialog = builder.create();
		// Once the dialog is shown, the positive button checks the URL before it hands it to the
		// listener set above, and the dialog stays open on an empty URL.
		dialog.setOnShowListener(new DialogShowListener(dialog, activity, urlInput, callback, addListener));
		return dialog;
	}

	/**
	 * The item list and both buttons share one ListSelectionClickListener, which tells them apart
	 * by the which value.
	 */
	public static AlertDialog createMediaSelectionDialog(final Activity activity, MasterPlaylist fetchResult, MediaSelectListener mediaListener) {
		List<MediaItem> mediaItems = MediaExtractor.extract(fetchResult);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		ListSelectionClickListener listListener = new ListSelectionClickListener(mediaItems, mediaListener);
		builder.setTitle(R.string.m3u8SelectMediaListDialogTitle);

		// Titles are kept in the same order as mediaItems, so a row index picks the matching item.
		CharSequence[] titles = new CharSequence[mediaItems.size()];

		for (int i = 0; i < mediaItems.size(); i++) {
			MediaItem item = mediaItems.get(i);
			titles[i] = item.title;
		}

		// Item 0 is checked at first, which matches the listener's starting selectedIndex of 0.
		builder.setSingleChoiceItems(titles, 0, listListener);
		builder.setPositiveButton(R.string.m3u8SelectMediaListDialogPositiveButton, listListener);
		builder.setNegativeButton(R.string.m3u8SelectMediaListDialogNegativeButton, listListener);

		return builder.create();
	}
	
 	/**
 	 * A null title sets neither a title nor an icon. An icon of -1 leaves the icon unset; for
 	 * example, createCustomDialog passes -1 and shows text only.
 	 */
 	private static void applyTitle(AlertDialog.Builder builder, String title, int iconResource) {
 		if (title != null) {
 			builder.setTitle(title);
 			if (iconResource != -1) {
 				builder.setIcon(iconResource);
 			}
 		}
 	}

 	public static AlertDialog createMinerBlockDisableWarningDialog(Context context, DialogInterface.OnClickListener okClickListener) {
 		AlertDialog.Builder builder = new AlertDialog.Builder(context);
 		Resources res = context.getResources();
 		applyTitle(builder, res.getString(R.string.minerBlockDisableWarningDialogTitle), -1);
 		builder.setMessage(R.string.minerBlockDisableWarningDialogSummary)
 				.setPositiveButton(R.string.okButton, okClickListener);
 		return builder.create();
	 }

 	public static AlertDialog createEmptyAddDownloadDialog(final Activity activity) {
 		// Both fields start empty, and the filename is then derived from the empty URL.
 		return createAddDownloadDialogWithUrl(activity, "", "");
	 }
}
