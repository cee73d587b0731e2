/*
 * Walks a file tree depth first and lets a FileResultPolicy steer the walk. A directory gets
 * onDirectory, then each of its children, then onComplete; a file gets onFile. Any result other
 * than CONTINUE passes straight up through every level, so no further callbacks run anywhere in
 * the tree.
 */
package valnonix.apps.vd.files;

import java.io.File;

public final class FileTreeVisitor implements FileOperation {
    private File root;
    private FileResultPolicy resultPolicy;

    public FileTreeVisitor(File root, FileResultPolicy resultPolicy) {
        this.root = root;
        this.resultPolicy = resultPolicy;
    }

    public final void visitRoot() {
        // A missing root triggers no callbacks at all.
        if (this.root.exists()) {
            visit(this.root);
        }
    }

    private int visit(File node) {
        boolean isFile = node.isFile();
        boolean isDirectory = node.isDirectory();
        int resultCode = ResultCode.CONTINUE;

        if (resultCode == ResultCode.CONTINUE && isDirectory) {
            // onDirectory gets no File, so the policy cannot tell which directory it is entering.
            resultCode = resultPolicy.onDirectory();
        }

        if (resultCode == ResultCode.CONTINUE && isFile) {
            resultCode = resultPolicy.onFile(node);
        }

        if (resultCode == ResultCode.CONTINUE && isDirectory) {
            resultCode = ResultCode.CONTINUE;
            // list() returns null for an unreadable directory, whose contents are then skipped.
            String[] files = node.list();
            int index = 0;
            // The loop stops at the first child that returns a code other than CONTINUE and hands
            // that code up. A STOP at the second of three children skips the third child and this
            // directory's onComplete.
            while ((files != null) && (index < files.length) && (resultCode == ResultCode.CONTINUE)) {
                File child = new File(node, files[index]);
                resultCode = visit(child);
                index++;
            }
        }

        if (resultCode == ResultCode.CONTINUE && isDirectory) {
            resultCode = resultPolicy.onComplete();
        }

        // visitRoot ignores this value; it only steers the recursion.
        return resultCode;
    }
}
