package valnonix.apps.vd.activity.result;

import android.content.Intent;

/**
 * Receives activity results without a result code, so implementations see only the request code
 * and data.
 */
public interface ActivityResultListener {
	public void onActivityResult(final int requestCode, final Intent data);
}
