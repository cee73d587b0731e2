package valnonix.apps.vd.files;

/**
 * Result codes returned by {@link FileResultPolicy} callbacks.
 */
public final class ResultCode { 
	
	/**
	 * Values returned by FileResultPolicy callbacks.
	 */
	public static final int CONTINUE = 1;
	public static final int STOP = 2;
	private static final int[] VALUES = {CONTINUE, STOP};

	protected ResultCode() {
	}
}
