/*
 * Empty final class with no members other than the default constructor.
 */
package valnonix.apps.vd.dialogs;

public final class DialogConstants {
}
