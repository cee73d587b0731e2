/*
 * Lists the entries of one directory in a list widget and runs the menu's file actions on the
 * names the user has checked. The adapter keeps the current path, the sorted name list and a set
 * of selected names. The listeners, dialogs and background tasks it creates read and change these
 * package-visible fields, then call reload to re-list the directory and redraw. Rows come from the
 * view host when it has one and are inflated otherwise. Each row shows a folder or type icon, or a
 * cached or background-loaded thumbnail.
 */
package valnonix.apps.vd.viewcontainer.internal.files;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import valnonix.apps.vd.R;
import valnonix.apps.vd.application.ThreadPools;
import valnonix.apps.vd.settings.AppSettings;
import valnonix.apps.vd.common.BitmapCache;
import valnonix.apps.vd.common.FileOperationProgress;
import valnonix.apps.vd.dialogs.InputDialogBuilder;
import valnonix.apps.vd.dialogs.DialogFactory;
import valnonix.apps.vd.files.FileDeleter;
import valnonix.apps.vd.files.transfer.FileMover;
import valnonix.apps.vd.util.FileIndex;
import valnonix.apps.vd.util.FileTypeDetector;
import valnonix.apps.vd.util.FileUtils;
import valnonix.apps.vd.util.MediaType;

public final class FileListAdapter extends BaseAdapter {
	
	/**
	 * currentPath has to be assigned before listDirectory runs, since the listing reads it.
	 */
	public FileListAdapter(FragmentActivity activity, String currentPath, ViewHost viewRecycler, 
			Bitmap imageIcon, Bitmap videoIcon, BitmapCache thumbnailCache, FileMover fileMover, 
			PathCallback pathCallback, FileOperationProgress progress) {
		this.activity = activity;
		this.currentPath = currentPath;
		this.viewRecycler = viewRecycler;
		this.imageIcon = imageIcon;
		this.videoIcon = videoIcon;
		this.thumbnailCache = thumbnailCache;
		this.fileMover = fileMover;
		this.pathCallback = pathCallback;
		this.progress = progress;	
		this.files = listDirectory();
		this.mediaUpdater = new FileIndex(activity.getContentResolver());
	}
	
	@Override
	public final View getView(int position, View row, ViewGroup parent) {
		if (row == null) {
			// The view host is asked for a row before a new one is inflated; either way a new
			// holder is built and stored as the row's tag.
			row = viewRecycler.getView();
			
			if (row == null) {
				row = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.file_vc_list_item, null);
			}
			
			FileViewHolder holder = new FileViewHolder();
			
			holder.iconView = (ImageView) row.findViewById(R.id.fileTypeImage);
			holder.nameView = (TextView) row.findViewById(R.id.fileName);
			holder.checkBox = (CheckBox) row.findViewById(R.id.fileMarkCheckBox);
			holder.checkBox.setOnCheckedChangeListener(checkChangeListener);
			
			row.setOnClickListener(itemClickListener);
			row.setTag(holder);
		}
		
		String fileName = getFileName(position);
		
		FileViewHolder holder = (FileViewHolder) row.getTag();

		File file = getFile(fileName);
		String extension = FileUtils.getExtension(fileName);

		// Directories are checked first. Other files are classed by extension alone, and anything
		// not image, video or audio gets the text icon.
		if (file.isDirectory()) {
			holder.iconView.setImageResource(R.drawable.ic_filetype_folder);
		}
		else {
			switch (FileTypeDetector.detectType(extension)) {
			case IMAGE:
				loadThumbnail(holder, file, MediaType.IMAGE, imageIcon);
				break;
			case VIDEO:
				loadThumbnail(holder, file, MediaType.VIDEO, videoIcon);
				break;
			case AUDIO:
				holder.iconView.setImageResource(R.drawable.ic_filetype_audio);
				break;
			default:
				holder.iconView.setImageResource(R.drawable.ic_filetype_text);
			}
		}
		
		holder.nameView.setText(fileName);
		// The name goes into the tag before setChecked, which can fire this row's check listener.
		holder.checkBox.setTag(fileName);
		// The checked state comes from the selected set and not from the recycled widget, so a
		// reused row does not keep another entry's check.
		holder.checkBox.setChecked(selectedNames.contains(fileName));
		
		return row;
	}
	
	public static AbsListView.RecyclerListener createRecyclerListener() {
		return new ScrapListener();
	}
	
	/**
	 * Re-lists the directory from disk and redraws. Callers use it after any change to the files,
	 * the path or the selection.
	 */
	public final void reload() {
		files = listDirectory();
		
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		return files.size();
	}

	@Override
	public final Object getItem(int position) {
		return getFileName(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	private String getFileName(int position) {
		return files.get(position);
	}
	
	/**
	 * Returns true for each menu id it handles, even when it only shows an error toast, and false
	 * for any other id so the caller can handle it.
	 */
	public final boolean handleMenuItem(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.checkAll:
			// The selection is replaced by every listed name; reload then redraws the rows with
			// their boxes checked.
			selectedNames.clear();
			selectedNames.addAll(files);
			
			reload();
			
			return true;
		case R.id.copy:
			if (selectedNames.isEmpty()) {
				Toast.makeText(activity, R.string.noFilesSelectedErrorMsg, Toast.LENGTH_SHORT).show();
			}
			else {
				fileMover.addCopyFiles(getSelectedPaths());
			}
			
			return true;
		case R.id.createFolder:
			InputDialogBuilder createFromBuilder = new InputDialogBuilder(activity);

			LayoutInflater inflater = activity.getLayoutInflater();
			View layout = inflater.inflate(R.layout.dialog_create_folder, null);
			
			EditText nameInput = (EditText) layout.findViewById(R.id.name);
			
			createFromBuilder.setTitle(R.string.createFolderDialogTitle);
			// The soft keyboard is hidden when the dialog is dismissed.
			createFromBuilder.setHideKeyboardOnDismiss();
			createFromBuilder.setView(layout);
			createFromBuilder.setPositiveButton(R.string.createButton, new CreateFolderListener(this, nameInput));
			createFromBuilder.setNegativeButton(R.string.cancelButton, new CreateFolderCancelListener(this));
			
			createFromBuilder.create().show();
			
			return true;
		case R.id.cut:
			if (selectedNames.isEmpty()) {
				Toast.makeText(activity, R.string.noFilesSelectedErrorMsg, Toast.LENGTH_SHORT).show();
			}
			else {
				fileMover.addMoveFiles(getSelectedPaths());
			}
			
			return true;
		case R.id.delete:
			if (selectedNames.isEmpty()) {
				Toast.makeText(activity, R.string.noFilesSelectedErrorMsg, Toast.LENGTH_SHORT).show();
			}
			else {
				if (AppSettings.isConfirmDelete()) {
					DialogFactory.createDeleteConfirmDialog(activity, deleteConfirmListener).show();
				}
				else {
					deleteSelected();
				}
			}
			
			return true;
		case R.id.paste:
			// Paste depends on files queued earlier by copy or cut, not on the current selection.
			if (fileMover.hasNoPendingFiles()) {
				Toast.makeText(activity, R.string.noFilesSelectedErrorMsg, Toast.LENGTH_SHORT).show();
			}
			else {				
				// The paste runs on the CPU pool so the copy or move does not block the UI thread.
				new PasteTask(this).executeOnExecutor(ThreadPools.cpuExecutor);
			}
			
			return true;
		case R.id.rename:
			if (selectedNames.isEmpty()) {
				Toast.makeText(activity, R.string.noFilesSelectedErrorMsg, Toast.LENGTH_SHORT).show();
			}
			else if (selectedNames.size() > 1) {
				Toast.makeText(activity, R.string.toManyFilesSelectedErrorMsg, Toast.LENGTH_SHORT).show();
			}
			else {
				File toRename = getFile(selectedNames.iterator().next());
				
				InputDialogBuilder renameBuilder = new InputDialogBuilder(activity);

				LayoutInflater renameInflater = activity.getLayoutInflater();
				View renameLayout = renameInflater.inflate(R.layout.dialog_rename, null);
				
				EditText renameInput = (EditText) renameLayout.findViewById(R.id.name);
				
				// files get their extension prefilled
				if (!toRename.isDirectory()) {
					String toRenameName = toRename.getName();
					
					// For example, photo.jpg prefills ".jpg", and a file with no extension leaves
					// the input empty, as do folders.
					renameInput.setText(FileUtils.hasExtension(toRenameName) ? ("." + FileUtils.getExtension(toRenameName)) : "");
				}
				
				renameBuilder.setTitle(R.string.renameDialogTitle);
				renameBuilder.setHideKeyboardOnDismiss();
				renameBuilder.setView(renameLayout);
				renameBuilder.setPositiveButton(R.string.renameButton, new RenameListener(this, renameInput, toRename));
				renameBuilder.setNegativeButton(R.string.cancelButton, new RenameCancelListener(this));
				
				renameBuilder.create().show();
			}
			
			return true;
		case R.id.unCheckAll:
			selectedNames.clear();
			
			reload();
			
			return true;
		}
		
		return false;
	}
	
	public final String getCurrentPath() {
		return currentPath;
	}
	
	/**
	 * Builds paths straight from the current path and each selected name, in set order, which is
	 * not the list order.
	 */
	public final List<File> getSelectedFiles() {
		List<File> files = new ArrayList<File>(selectedNames.size());
		
		for (String name : selectedNames) {
			files.add(new File(currentPath, name));
		}
		
		return files;
	}
	
	/**
	 * The selection is cleared because the selected names are relative to the directory being
	 * left.
	 */
	public final void goUp() {
		File parentDir = getFile("..");
		selectedNames.clear();
		currentPath = parentDir.getAbsolutePath();
		
		reload();
	}

	final void deleteSelected() {
		// Paths are resolved before the selection is cleared, since getSelectedPaths reads the
		// selected names.
		List<File> selectedFiles = getSelectedPaths();
		
		selectedNames.clear();
		
		// a single file is deleted right away, anything else in the background
		if (selectedFiles.size() == 1 && selectedFiles.get(0).isFile()) {
			(new FileDeleter(selectedFiles.get(0))).delete();
			// The media index is notified of the removed file before the list is reloaded.
			mediaUpdater.onDeleted(selectedFiles.get(0));
			
			reload();
		}
		else {
			new DeleteTask(this, selectedFiles).executeOnExecutor(ThreadPools.cpuExecutor);
		}
	}
	
	private List<File> getSelectedPaths() {
		List<File> selectedPaths = new ArrayList<File>(selectedNames.size());
		
		for (String name : selectedNames) {
			selectedPaths.add(getFile(name));
		}
		
		return selectedPaths;
	}
	
	/**
	 * "." maps to the current directory and ".." to its parent. Any other name is resolved inside
	 * the current directory, so "a.txt" in /sdcard gives /sdcard/a.txt.
	 */
	File getFile(String name) {
		if (name.equals(".")) return new File(currentPath);
		else if (name.equals("..")) return new File(FileUtils.getParentPath(currentPath));
		else return new File(currentPath, name);
	}
	
	/**
	 * A cached thumbnail is shown at once. On a miss the holder starts a background load, and the
	 * placeholder icon is shown meanwhile.
	 */
	private void loadThumbnail(FileViewHolder holder, File imageFile, MediaType type, Bitmap icon) {
		Bitmap thumbnail = thumbnailCache.get(imageFile);
		
		if (thumbnail == null) {
			holder.loadThumbnail(imageFile, type, thumbnailCache, icon);
		}
		else {
			icon = thumbnail;
		}
		
		holder.iconView.setImageBitmap(icon);
	}
	
	/**
	 * Hidden names, those starting with a dot, are dropped unless the setting shows them. The rest
	 * are sorted in plain string order, which puts capitals first, so b, .x, A becomes A, b.
	 */
	private List<String> listDirectory() {
        List<String> names = FileUtils.listNames(currentPath);
        
        if (!AppSettings.isShowHiddenFiles()) {
        	List<String> shown = new ArrayList<String>(names.size());
        	
        	for (String name : names) {
        		if (!name.startsWith(".")) {
        			shown.add(name);
        		}
        	}
        	names = shown;
        }
        
        Collections.sort(names);
        
        return names;
	}
	
	/**
	 * Selected names are shared with the rename listener, which clears them. They survive reload
	 * but are cleared when the path changes.
	 */
	Set<String> selectedNames = new HashSet<String>();
	FragmentActivity activity;
	FileMover fileMover;
	FileIndex mediaUpdater;
	private BitmapCache thumbnailCache;
	String currentPath;
	PathCallback pathCallback;
	FileOperationProgress progress;
	private ViewHost viewRecycler;
	private List<String> files;
	
	private Bitmap imageIcon;
	private Bitmap videoIcon;
	
	private ItemClickListener itemClickListener = new ItemClickListener(this);
	private SelectionListener checkChangeListener = new SelectionListener(this);
	
	private DeleteConfirmListener deleteConfirmListener = new DeleteConfirmListener(this);
}
