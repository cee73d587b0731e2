/*
 * Pairs an ActivityAction with a request code and a result code. A caller can match both codes
 * through the getters and then run the stored action with runCallback.
 */
package valnonix.apps.vd.activity;

final class ActivityCallbackHolder {
	private int requestCode, resultCode;
	private ActivityAction callback;

	public ActivityCallbackHolder(int requestCode, int resultCode, ActivityAction callback) {
		super();
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.callback = callback;
	}

	public final void runCallback() {
		callback.perform();
	}

	public final int getRequestCode() {
		return requestCode;
	}

	public final int getResultCode() {
		return resultCode;
	}
}
