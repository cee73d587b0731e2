/*
 * Callback type for deferred activity actions; ActivityCallbackHolder runs one through perform().
 */
package valnonix.apps.vd.activity;

interface ActivityAction {
	abstract void perform();
}
