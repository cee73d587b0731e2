/*
 * Runs the choice from the image menu of createImageDialog on the one image URL. Positions 0 to 4
 * open the image in a new tab, load it in the current tab, copy it, download it or share it. The
 * tab actions go through TabManager, while download and share go through the activity.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import valnonix.apps.vd.util.ActivityLauncher;
import valnonix.apps.vd.util.ExternalOpener;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.TabManager;

final class ImageDialogListener extends DialogClickListener {
        
        public ImageDialogListener(Activity activity, TabManager actions, String url) {
                super(activity);
                
                this.actions = actions;
                this.url = url;
        }
        
        
        @Override
        public final void onClick(DialogInterface dialog, int item) {
            switch (item) {
                case 0:
                    this.actions.createTab(url);
                    break;
                case 1:
                    this.actions.loadUrlInCurrentTab(url);
                    break;
                case 2:
                    this.copyToClipboard(this.url);
                    break;
                case 3:
                        ExternalOpener.download(this.activity, this.url);
                        break;
                case 4:
                    // This is the last case, so it needs no break.
                    ActivityLauncher.shareLink(this.activity, this.url);
            }
        }
        
        
        /**
         * The tab controller used for the new-tab and current-tab actions.
         */
        private TabManager actions;
        private String url;
}
