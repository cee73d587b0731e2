package valnonix.apps.vd.files;

import java.io.File;

/**
 * Policy that answers CONTINUE everywhere, so FileTreeVisitor walks the whole tree. Only onFile
 * can be overridden.
 */
public class DefaultFileResultPolicy implements FileResultPolicy {
	
	@Override
	public int onFile(File file) {
		return ResultCode.CONTINUE;
	}
	
	@Override
	public final int onDirectory() {
		return ResultCode.CONTINUE;
	}
	
	@Override
	public final int onComplete() {
		return ResultCode.CONTINUE;
	}

}
