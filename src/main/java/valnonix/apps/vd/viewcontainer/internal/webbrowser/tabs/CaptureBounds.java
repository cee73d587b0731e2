package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

/**
 * Size of a tab thumbnail and the scale from its container's size to it.
 */
final class CaptureBounds {

	final int width;
	final int height;
	final float scale;

	CaptureBounds(int width, int height, int captureWidth, int captureHeight) {
		this.width = captureWidth;
		this.height = captureHeight;
		// The fields hold the capture size; the container size only sets the scale. Example:
		// container 1080 wide, capture 270 gives 0.25.
		this.scale = captureWidth / (float) width;
	}
}
