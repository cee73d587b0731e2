/*
 * Copies files for DefaultFileMover. Each call builds a new FileCopier from the handler's listener
 * and the owner's message provider, then runs copy() at once.
 */
package valnonix.apps.vd.files.transfer;

import java.io.File;

import valnonix.apps.vd.files.FileCopier;
import valnonix.apps.vd.files.listener.TransferListener;

final class CopyHandler implements FileHandler {

    final DefaultFileMover owner;
    private TransferListener listener;

    public CopyHandler(DefaultFileMover owner, TransferListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void handleInPlace(File source) {
        // A file that already sits in the target folder is copied beside itself under a unique
        // name from the owner, and overwrite is false. Copying /a/x.txt into /a therefore leaves
        // /a/x.txt alone and writes a second file.
        File target = owner.createUniqueFile(source.getParent(), source.getName());
        new FileCopier(source, target, false, listener, owner.messages).copy();
    }

    @Override
    public final void handleFile(File source, File target, boolean overwrite) {
        // The overwrite flag comes from processFiles. It is true only when the target did not
        // exist when checked.
        new FileCopier(source, target, overwrite, listener, owner.messages).copy();
    }

}
