/*
 * Keeps the adapter's selectedNames in step with row checkboxes, using the file name stored as
 * each checkbox's tag: checking adds it and unchecking removes it.
 */
package valnonix.apps.vd.viewcontainer.internal.files;

import android.widget.CompoundButton;

final class SelectionListener implements CompoundButton.OnCheckedChangeListener {
	final FileListAdapter browser;

	SelectionListener(FileListAdapter browser) {
		this.browser = browser;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String name = (String) buttonView.getTag();

		if (isChecked) {
			browser.selectedNames.add(name);
		} else {
			browser.selectedNames.remove(name);
		}
	}
}
