/*
 * The action DefaultFileMover runs for each file: one for a file already in place, one for a given
 * target.
 */
package valnonix.apps.vd.files.transfer;

import java.io.File;

interface FileHandler {

    void handleInPlace(File file);

    void handleFile(File sourceFile, File targetFile, boolean overwrite);

}
