/*
 * Opens the add-download dialog, filled with the clipboard's first item when its text is a valid
 * URL, and an empty dialog otherwise.
 */
package valnonix.apps.vd.viewcontainer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import valnonix.apps.vd.dialogs.DialogFactory;
import valnonix.apps.vd.util.UriUtils;

/** onClickListener for Download View Container only */
final class PasteClickListener implements View.OnClickListener {
		final DownloadViewContainer container;
		
		PasteClickListener(DownloadViewContainer container) {
			super();
			this.container = container;
		}
		
		@Override
		public final void onClick(View arg) {
			String str = null;
			ClipboardManager cl = (ClipboardManager) container.activity.getSystemService(Context.CLIPBOARD_SERVICE);
			// Each check rules out one way the clipboard can lack a usable URL: no clip, no items,
			// an item without text, or text that is not a valid URL. Any failure leaves str null.
			// Only the first item is looked at.
			if(cl.hasPrimaryClip()) {
				ClipData cd = cl.getPrimaryClip();
				if(cd.getItemCount()>0) {
					ClipData.Item cdi = cd.getItemAt(0);
					CharSequence cs = cdi.getText();
					if(cs!=null) {
						String tmp = cs.toString();
						if(UriUtils.isValidUrl(tmp)) {
							str = tmp;
						}
					}
				}
			}
			
			if(str!=null) {
				DialogFactory.createAddDownloadDialog(container.activity, str).show();
			} else {
				DialogFactory.createEmptyAddDownloadDialog(container.activity).show();
			}
		}
	}
