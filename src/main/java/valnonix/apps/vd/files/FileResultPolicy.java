package valnonix.apps.vd.files;

import java.io.File;

/**
 * Callbacks that FileTreeVisitor makes while walking. Each returns a ResultCode, and any value but
 * CONTINUE ends the walk.
 */
public interface FileResultPolicy {
	int onFile(File file);
	int onDirectory();
	int onComplete();
}
