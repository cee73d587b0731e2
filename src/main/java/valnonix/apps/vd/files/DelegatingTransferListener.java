package valnonix.apps.vd.files;

import java.io.File;

import valnonix.apps.vd.files.listener.ListenerAdapter;
import valnonix.apps.vd.files.listener.TransferListener;

/**
 * Forwards both onFileReady and onFileDone to the delegate's onFileDone. A FileMover therefore
 * reports files through onFileDone whether it renames them or copies them.
 */
final class DelegatingTransferListener extends ListenerAdapter {

    private TransferListener delegate;

    public DelegatingTransferListener(TransferListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onFileReady(File source, File destination) {
        // In a copy this fires once both channels are open, before any bytes move.
        this.delegate.onFileDone(source, destination);
    }

    @Override
    public final void onFileDone(File source, File destination) {
        this.delegate.onFileDone(source, destination);
    }
}
