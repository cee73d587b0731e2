package valnonix.apps.vd.activity.result;

import android.content.Intent;

/**
 * Receives activity results without a request code, so implementations see only the result code
 * and data.
 */
public interface ActivityResultListener {
	public void onActivityResult(final int resultCode, final Intent data);
}
