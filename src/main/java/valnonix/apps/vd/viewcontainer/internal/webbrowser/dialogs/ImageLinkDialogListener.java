/*
 * Maps the nine possible positions of the image-link menu to an action on either the link URL or
 * the image URL. Positions 0, 3, 5, 7 and 8 act on linkUrl, and positions 1, 2, 4 and 6 act on
 * imageUrl. Position 8 arrives only when BrowserDialogs added the watch entry, which it does only
 * for watchable links.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import valnonix.apps.vd.util.ActivityLauncher;
import valnonix.apps.vd.util.ExternalOpener;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.TabManager;

final class ImageLinkDialogListener extends DialogClickListener {
        
        /**
         * The parameters come as image URL, then link URL, the same order BrowserDialogs passes
         * them. Swapping them would send every action to the other address.
         */
        public ImageLinkDialogListener(Activity activity, TabManager actions, String imageUrl, String linkUrl) {
                super(activity);
                
                this.actions = actions;
                this.linkUrl = linkUrl;
                this.imageUrl = imageUrl;
        }
        
        
        @Override
        public final void onClick(DialogInterface dialog, int item) {
            switch (item) {
                case 0:
                    actions.createTab(linkUrl);
                    break;
                case 1:
                    this.actions.createTab(imageUrl);
                    break;
                case 2:
                    this.actions.loadUrlInCurrentTab(imageUrl);
                    break;
                case 3:
                    this.copyToClipboard(linkUrl);
                    break;
                case 4:
                    this.copyToClipboard(imageUrl);
                    break;
                case 5:
                    ExternalOpener.download(this.activity, linkUrl);
                    break;
                case 6:
                        ExternalOpener.download(this.activity, imageUrl);
                        break;
                case 7:
                    ActivityLauncher.shareLink(this.activity, linkUrl);
                    break;
                case 8:
                    // Reached only if LinkUtil.isWatchable held for linkUrl when the menu was
                    // built.
                    ActivityLauncher.watchLink(this.activity, linkUrl);
                    break;
            }
        }
        
        
        private TabManager actions;
        private String imageUrl, linkUrl;
}
