package valnonix.apps.vd.files;

/**
 * Unchecked, so callers of copy, move and merge need no throws clause.
 */
public final class FileOperationException extends RuntimeException {
    public FileOperationException(String msg) { super(msg); }
}
