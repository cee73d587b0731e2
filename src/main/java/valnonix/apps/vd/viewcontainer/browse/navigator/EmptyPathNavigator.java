package valnonix.apps.vd.viewcontainer.browse.navigator;

/**
 * Stands in while media storage is unavailable: shows nothing.
 */
public final class EmptyPathNavigator implements PathNavigator {
	/**
	 * Every call does nothing, so callers need no check for storage state.
	 */
	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void setPath(String path) {
	}
}
