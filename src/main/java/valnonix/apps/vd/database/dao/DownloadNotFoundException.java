/*
 * Unchecked exception that the download store throws when no download matches a requested id or
 * URL.
 */
package valnonix.apps.vd.database.dao;

public final class DownloadNotFoundException extends RuntimeException {

	public DownloadNotFoundException() {
		super();
	}
	
}
