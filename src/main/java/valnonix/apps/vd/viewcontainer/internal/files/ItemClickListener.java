/*
 * Row click handler that resolves the tapped row's displayed name to a File through the adapter. A
 * directory clears the selection and is passed on through pathCallback; any other file is opened
 * with ActivityLauncher.
 */
package valnonix.apps.vd.viewcontainer.internal.files;

import android.view.View;

import java.io.File;

import valnonix.apps.vd.util.ActivityLauncher;

final class ItemClickListener implements View.OnClickListener {
	final FileListAdapter browser;

	ItemClickListener(FileListAdapter browser) {
		this.browser = browser;
	}

	@Override
	public final void onClick(View view) {
		FileViewHolder holder = (FileViewHolder) view.getTag();
		String name = holder.nameView.getText().toString();
		File file = browser.getFile(name);

		if (file.isDirectory()) {
			browser.selectedNames.clear();
			browser.pathCallback.onPathSelected(file.getAbsolutePath());
		} else {
			ActivityLauncher.openFile(browser.activity, file);
		}
	}
}
