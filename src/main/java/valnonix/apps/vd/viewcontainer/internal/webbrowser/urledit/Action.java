package valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit;

/**
 * Representation of a callable object.
 */
public interface Action {

    /**
     * Executes the action.
     */
    void perform();
}
