package valnonix.apps.vd.files;

/**
 * What a transfer does when the target name is taken.
 */
public final class ConflictMode {

    /** The file goes under a new, unused name. */
    public static final int RENAME = 1;
    /** The existing target is replaced. */
    public static final int OVERWRITE = 2;

    /**
     * These are int constants rather than an enum, and they are compared with ==.
     */
    private ConflictMode() {
    }
}
