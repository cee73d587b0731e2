package valnonix.apps.vd.viewcontainer;

import android.net.Uri;

import valnonix.apps.vd.util.ExternalLinks;
import valnonix.apps.vd.util.UriUtils;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlListener;

/**
 * An url listener for handling a submitted user query in url edit control.
 *  
 */
final class UrlEditSubmitListener implements UrlListener {
	final BrowserContainer container;

	UrlEditSubmitListener(BrowserContainer container) {
		this.container = container;
	}

	@Override
	public final void onUrlEntered(String url) {
		// Example: "example.com" becomes a URL with a scheme, while "cats" is left unchanged. Only
		// dotted input without a scheme is altered.
		if (!UriUtils.hasScheme(url) && url.contains(".")) {
			url = UriUtils.addScheme(url);
		}
		
		if (ExternalLinks.isExternalLink(url)) {
			ExternalLinks.open(container.getActivity());
			return;
		}
		
		// Runs after the scheme step, so any input containing a dot is opened directly and never
		// searched.
		if (!url.contains(".")) {
			// Input without any dots is treated as a search query.
			url = String.format("https://www.google.com/search?q=%s", Uri.encode(url));
		}
		
		container.openUrl(url);
	}

}
