/*
 * Positive button of the create-folder dialog: an empty name shows an error toast; otherwise it
 * makes the folder under the adapter's current path and reloads the list on success.
 */
package valnonix.apps.vd.viewcontainer.internal.files;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import valnonix.apps.vd.R;

final class CreateFolderListener implements DialogInterface.OnClickListener {

	final FileListAdapter adapter;
	final EditText nameInput;
	
	CreateFolderListener(FileListAdapter adapter, EditText nameInput) {
		this.adapter = adapter;
		this.nameInput = nameInput;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String name = nameInput.getText().toString();
		
		if (name.length() == 0) {
			Toast.makeText(adapter.activity, R.string.createFolderNoNameError, 
					Toast.LENGTH_SHORT).show();
		}
		else {
			File folder = new File(adapter.currentPath, name);
			
			// mkdir returns false rather than throwing, for example when the name already exists
			// or the parent is missing.
			if (!folder.mkdir()) {
				Toast.makeText(adapter.activity, R.string.createFolderUnknownError, 
						Toast.LENGTH_SHORT).show();
			}
			else {
				adapter.reload();
			}
		}
	}
}
