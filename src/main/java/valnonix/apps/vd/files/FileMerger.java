/*
 * Joins a list of File objects into one target file, in list order. merge checks that every source
 * exists, that the target folder is writable and that no source is the target by canonical path,
 * then replaces any existing target. The first source is moved onto the target, and each later one
 * is appended through channels and then deleted. Failures become FileOperationException; the
 * target is removed only if nothing has gone into it yet.
 */
package valnonix.apps.vd.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.List;

import valnonix.apps.vd.files.messages.EmptyMessageProvider;
import valnonix.apps.vd.files.messages.MessageProvider;

public final class FileMerger extends BaseFileOperation {
    private boolean moveFirst;
    private boolean deleteSources;
    private boolean overwrite;
    private File target;
    /**
     * Raw list whose elements are cast to File; the list order is the order of the bytes in the
     * target.
     */
    private List sources;
    private MessageProvider messages;

    public FileMerger(List sources, File target) {
        this(sources, target, new EmptyMessageProvider());
    }

    private FileMerger(List sources, File target, MessageProvider messages) {
        super(messages);

        this.sources = sources;
        this.target = target;
        // The public constructor always ends here, so overwrite, moveFirst and deleteSources are
        // true for every merge.
        this.overwrite = true;
        this.moveFirst = true;
        this.deleteSources = true;
        this.messages = messages;
    }

    public final void merge() {
        if (this.sources.isEmpty()) {
            // An empty list leaves the target untouched, even if it exists.
            return;
        }
        // A single source that already is the target needs no work.
        if (this.sources.size() == 1 && ((File) this.sources.get(0)).getAbsolutePath().equals(this.target.getAbsolutePath())) {
            return;
        }
        Iterator iterator = this.sources.iterator();
        while (iterator.hasNext()) {
            requireExists((File) iterator.next());
        }
        requireWritableTarget(this.target);
        try {
            File canonicalTarget = this.target.getCanonicalFile();
            iterator = this.sources.iterator();
            while (iterator.hasNext()) {
                File source = (File) iterator.next();
                File canonicalSource = source.getCanonicalFile();
                // Canonical paths catch a source that names the target through a relative path or
                // a link. Replacing or appending to the target would destroy that source.
                if (canonicalTarget.equals(canonicalSource)) {
                    throw new FileOperationException(this.messages.getAppendSourceFilesContainsDestinationFileErrorMsg());
                }
            }
        } catch (FileOperationException e) {
            // Rethrown as is, so the specific message is not replaced by the generic one below.
            throw e;
        } catch (Exception e) {
            throw new FileOperationException(this.messages.getAppendUnknownErrorMsg());
        }

        // The target is cleared here so that the move below lands on a free path.
        removeExistingTarget(this.target, this.overwrite);

        int i = 0;
        try {
            // Moving the first source avoids copying its bytes, and i becomes 1 so appending
            // starts at the second source. For sources a, b and c, a becomes the target and then b
            // and c are appended.
            if (this.moveFirst) {
                File firstSource = (File) sources.get(0);
                FileMover mover = new FileMover(firstSource, target, overwrite, this.messages);
                mover.move();
                i++;
            }

            // Creates an empty target when nothing was moved; after a move the target already
            // exists.
            if (!target.exists()) {
                target.createNewFile();
            }

            FileChannel source = null;
            FileChannel dest = null;
            try {
                // Opened in append mode. Each transfer writes at dest.size(): after a 100-byte
                // move and a 50-byte append, the next source starts at 150.
                dest = new FileOutputStream(target, true).getChannel();
                for (; i < sources.size(); i++) {
                    source = new FileInputStream((File) sources.get(i)).getChannel();
                    dest.transferFrom(source, dest.size(), source.size());
                    source.close();
                    // A source is deleted only after its bytes are transferred and its channel is
                    // closed.
                    if (deleteSources) {
                        ((File) sources.get(i)).delete();
                    }
                }
           } finally {
               if (source != null) { try { source.close(); } catch (IOException e) { } }
               if (dest != null) { try { dest.close(); } catch (IOException e) { } }
           }
        } catch (Exception e) {
            // A partial target is deleted only while no source has gone into it; after that it
            // holds the only copy of the sources already moved or appended.
            if (i == 0) {
                FileDeleter fileDeleter = new FileDeleter(target);
                fileDeleter.delete();
            }

            // Once a source has gone in, the partial target is kept and only the generic message
            // is reported.
            throw new FileOperationException(messages.getAppendUnknownErrorMsg());
        }
    }
}
