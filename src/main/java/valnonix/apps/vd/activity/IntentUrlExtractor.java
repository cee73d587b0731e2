/*
 * Pulls a URL out of an incoming intent. Two forms are accepted: an ACTION_SEND intent of type
 * text/plain with extras, whose text is the URL, or an ACTION_VIEW intent with a data URI. Callers
 * should check hasUrl before getUrl, because getUrl throws for any other intent.
 */
package valnonix.apps.vd.activity;

import android.content.Intent;

final class IntentUrlExtractor {

    private Intent intent;

    public IntentUrlExtractor(Intent intent) {
        this.intent = intent;
    }

    public final boolean hasUrl() {
        return ( isSendText() || isViewIntent() );
    }

    public final String getUrl() {
        String url = null;

        // The send form is tested first, so an intent matching both forms yields EXTRA_TEXT. That
        // value can still be null if the extras lack that key.
        if (isSendText()) {
            url = intent.getStringExtra(Intent.EXTRA_TEXT);
        } else if (isViewIntent()) {
            url = intent.getData().toString();
        } else {
            // An unchecked exception, reached only when hasUrl would have returned false.
            throw new InvalidIntentException();
        }

        return url;
    }

    private boolean isSendText() {
        return intent.getAction() != null
                && intent.getAction().equals(Intent.ACTION_SEND)
                && intent.getType() != null
                && intent.getType().equals("text/plain")
                && intent.getExtras() != null;
    }

    private boolean isViewIntent() {
        return intent.getAction() != null
                && intent.getAction().equals(Intent.ACTION_VIEW)
                && intent.getData() != null;
    }
}
