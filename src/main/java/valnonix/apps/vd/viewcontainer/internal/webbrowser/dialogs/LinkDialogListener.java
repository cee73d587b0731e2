/*
 * Runs the choice from the link menu of createLinkDialog. Position 0 opens linkUrl in a new tab, 1
 * copies the URL, 2 copies the link's visible text, 3 downloads it, 4 shares it and 5 watches it.
 * Only case 2 uses linkText; every other case works on the URL.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import valnonix.apps.vd.util.ActivityLauncher;
import valnonix.apps.vd.util.ExternalOpener;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.TabManager;

final class LinkDialogListener extends DialogClickListener {
        
        public LinkDialogListener(Activity activity, TabManager actions, String linkText, String linkUrl) {
                super(activity);
                
                this.actions = actions;
                this.linkUrl = linkUrl;
                this.linkText = linkText;
        }
        
        
        @Override
        public final void onClick(DialogInterface dialog, int item) {
                switch (item) {
                case 0:
                	actions.createTab(linkUrl);
                	break;
                case 1:
                        this.copyToClipboard(linkUrl);
                        break;
                case 2:
                        this.copyToClipboard(linkText);
                        break;
                case 3:
                        ExternalOpener.download(this.activity, this.linkUrl);
                        break;
                case 4:
                	ActivityLauncher.shareLink(this.activity, this.linkUrl);
                	break;
                case 5:
                	// Reached only when LinkUtil.isWatchable held for the URL when the menu was
                	// built, because otherwise the entry is not in the list.
                	ActivityLauncher.watchLink(this.activity, this.linkUrl);
                }
        }
        
        
        private TabManager actions;
        private String linkText, linkUrl;
}
