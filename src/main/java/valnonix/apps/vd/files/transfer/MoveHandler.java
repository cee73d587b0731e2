/*
 * Moves files for DefaultFileMover. It runs the files-package FileMover with the handler's
 * listener and the owner's message provider.
 */
package valnonix.apps.vd.files.transfer;

import java.io.File;

import valnonix.apps.vd.files.FileMover;
import valnonix.apps.vd.files.listener.TransferListener;

final class MoveHandler implements FileHandler {

    final DefaultFileMover owner;
    private TransferListener listener;

    public MoveHandler(DefaultFileMover owner, TransferListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void handleFile(File source, File target, boolean overwrite) {
        new FileMover(source, target, overwrite, listener, owner.messages).move();
    }

    /**
     * Does nothing, so a file whose source is already in the target folder stays exactly where it
     * is.
     */
    @Override
    public final void handleInPlace(File source) {
    }

}
