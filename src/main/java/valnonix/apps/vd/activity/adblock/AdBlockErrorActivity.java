/*
 * Screen that turns an adblock error intent into a dialog. createIntent stores the source intent's
 * action as the error message and copies all of its extras. onCreate shows an error dialog naming
 * the filter only when the message is a parsing error. For any other message it finishes at once;
 * for a parsing error it finishes when the dialog reports it is done.
 */
package valnonix.apps.vd.activity.adblock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import valnonix.apps.vd.adblock.AdBlockDialogs;
import valnonix.apps.vd.adblock.util.AdblockMessages;
import valnonix.apps.vd.dialogs.NoOpDialogCallback;

public class AdBlockErrorActivity extends Activity {

	private static final String TAG = AdBlockErrorActivity.class.getSimpleName();

	public static Intent createIntent(Context caller, Intent from) {
		Intent intent = new Intent(caller, AdBlockErrorActivity.class);
		intent.putExtra("ADBLOCK_ERROR_ACTIVITY_ERROR_MSG_PARAM", from.getAction());
		intent.putExtras(from.getExtras());
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String errorMsg = getErrorMessage();
		if (AdblockMessages.isParsingError(errorMsg)) {
			Bundle extras = getIntent().getExtras();
			// A missing extras bundle or a missing filter name both give an empty name rather than
			// null.
			String filterName = extras != null ? extras.getString("ADBLOCK_PARSING_ERROR_MSG_FILTER_NAME_PARAM", "")
					: "";
			AdBlockDialogs.createErrorDialog(this, filterName, new NoOpDialogCallback() {
				@Override
				public void onDone() {
					finish();
				}
			}).show();
		} else {
			// Unknown adblock error message
			finish();
		}
	}

	private String getErrorMessage() {
		Bundle extras = getIntent().getExtras();
		// With no extras or no stored message this returns an empty string, which isParsingError
		// then judges.
		return (extras != null) ? extras.getString("ADBLOCK_ERROR_ACTIVITY_ERROR_MSG_PARAM", "") : "";
	}
}
