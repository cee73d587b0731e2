/*
 * Receives the absolute path of a directory opened from the file list.
 */
package valnonix.apps.vd.viewcontainer.internal.files;

public interface PathCallback {
	public void onPathSelected(String pathName);
}
