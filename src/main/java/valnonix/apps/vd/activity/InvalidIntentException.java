/*
 * Unchecked exception that IntentUrlExtractor.getUrl throws for intents without a URL.
 */
package valnonix.apps.vd.activity;

public final class InvalidIntentException extends RuntimeException {
}
