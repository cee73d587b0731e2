/*
 * Checks the folder picked as the new download destination before the setting is changed.
 * MoveDestinationClickListener builds one validator per click, passing the current download
 * directory. It calls validate with the presenter's selection. The first failing check throws an
 * AppException whose text comes from the activity's string resources, and the listener turns that
 * exception into a toast.
 */
package valnonix.apps.vd.activity;

import java.io.File;
import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.errors.AppException;
import valnonix.apps.vd.util.FileUtils;

final class DestinationValidator {

    final MoveDestinationClickListener outer;

    /**
     * The download directory path in force before the pick. The selection is compared against it
     * so content is not moved into a folder inside itself.
     */
    private String oldDirectory;

    DestinationValidator(MoveDestinationClickListener outer, String oldDirectory) {
        this.outer = outer;
        this.oldDirectory = oldDirectory;
    }

    /**
     * The list holds File objects. Checks run in a fixed order: an empty selection, then more than
     * one item, then not a directory, then not writable, then inside the old directory. The
     * index-0 casts below rely on the first two checks having passed.
     */
    public final void validate(List newDirectories) throws AppException {
        if (newDirectories.size() == 0) {
            throw new AppException( outer.activity.getResources().getString(R.string.downloadDestinationPickNothingSelectedMsg));
        }

        if (newDirectories.size() > 1) {
            throw new AppException(outer.activity.getResources().getString(R.string.downloadDestinationPickToManySelectedMsg));
        }

        File directory = (File) newDirectories.get(0);
        if (!directory.isDirectory()) {
            throw new AppException(outer.activity.getResources().getString(R.string.downloadDestinationPickIsNotDirectoryMsg));
        }

        if (!directory.canWrite()) {
            throw new AppException(outer.activity.getResources().getString(R.string.downloadDestinationPickIsNotWritableMsg));
        }

        // The selected folder is the first argument and the old directory the second. Picking the
        // old directory itself passes unless isSubDirectory also reports true for equal paths.
        if (FileUtils.isSubDirectory( (File)newDirectories.get(0), new File(oldDirectory))) {
            throw new AppException(outer.activity.getResources().getString(R.string.downloadDestinationPickIsSubDirOfOldDir));
        }
    }
}
