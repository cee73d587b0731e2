/*
 * Positive button of the rename dialog: checks the typed name and renames the file inside the
 * adapter's current directory. It then updates the media index and clears the selection before
 * reloading. Each rejected name throws AppException with a message that is shown as a toast, and
 * an IOException from the rename shows a generic error toast.
 */
package valnonix.apps.vd.viewcontainer.internal.files;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import valnonix.apps.vd.R;
import valnonix.apps.vd.errors.AppException;
import valnonix.apps.vd.util.FileUtils;

final class RenameListener implements DialogInterface.OnClickListener {

	RenameListener(FileListAdapter adapter, EditText nameInput, File file) {
		this.adapter = adapter;
		this.nameInput = nameInput;
		this.file = file;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			String newName = nameInput.getText().toString();
			
			File newFile = adapter.getFile(newName);
			
			String oldName = file.getName();
			
			// Checks run in order: empty, unchanged, then taken. Typing ".." resolves to the
			// parent directory, which exists, so it is rejected as taken.
			if (newName.length() == 0) {
				throw new AppException(adapter.activity.getResources().getString(R.string.renameNoNameError));
			}
			else if (newName.equals(oldName)) {
				throw new AppException(adapter.activity.getResources().getString(R.string.renameSameNameError));
			}
			else if (adapter.getFile(newName).exists()) {
				throw new AppException(adapter.activity.getResources().getString(R.string.renameAlreadyExistsError));
			}
			else {
				FileUtils.rename(file, newFile);
				adapter.mediaUpdater.onRenamed(file, newFile);
				adapter.selectedNames.clear();
				adapter.reload();
			}
		}
		catch (AppException ex) {
			Toast.makeText(adapter.activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
		catch (IOException ex) {
			Toast.makeText(adapter.activity, R.string.renameUnknownError, Toast.LENGTH_SHORT).show();
		}
	}

	final FileListAdapter adapter;
	final EditText nameInput;
	final File file;
}
