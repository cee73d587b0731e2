package valnonix.apps.vd.files.listener;

import java.io.File;

/**
 * No-op listener; subclasses override only the callbacks they need. onDeleting is final and cannot
 * be overridden.
 */
public class ListenerAdapter implements TransferListener {

    @Override
    public final void onDeleting(File file) {
    }

    @Override
    public void onFileReady(File source, File destination) {
    }

    @Override
    public void onFileDone(File source, File destination) {
    }

}
