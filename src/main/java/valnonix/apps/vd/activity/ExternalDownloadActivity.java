package valnonix.apps.vd.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import valnonix.apps.vd.dialogs.DialogFactory;

/**
 * Takes a link shared to the app (ACTION_SEND text/plain) or opened with it (ACTION_VIEW) and
 * shows the add-download dialog for it; the activity ends with the dialog, or at once when the
 * intent carries no link.
 */
public final class ExternalDownloadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentUrlExtractor extractor = new IntentUrlExtractor(getIntent());
        String url = extractor.hasUrl() ? extractor.getUrl() : null;
        // With no link there is nothing to show, so the activity closes before any dialog is
        // built.
        if (url == null) {
            finish();
            return;
        }

        // No layout is set; the dialog is the only visible content while it is open.
        DialogFactory.createAddDownloadDialogWithCallback(this, url, new ExternalDownloadFinishAction(this)).show();
    }
}
