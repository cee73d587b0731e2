/*
 * Keeps every row of the download_files table in an in-memory FileCache and mirrors each change
 * into SQLite by queuing operations on the shared DbWriteQueue. The constructor loads the whole
 * table, then removes entries whose download id matches no item in the download store. Reads such
 * as getFiles, containsFile and countByFinished are answered from the cache alone. Writes change
 * the cache first and then enqueue an insert, a one-column update or a delete. Every public
 * instance method synchronizes on the store, so a cache change and its queued write happen
 * together.
 */
package valnonix.apps.vd.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.database.DatabaseHelper;
import valnonix.apps.vd.dm.model.DownloadItem;
import valnonix.apps.vd.dm.model.FileItem;
import valnonix.apps.vd.database.cache.FileCache;
import valnonix.apps.vd.database.dbqueue.DbWriteQueue;
import valnonix.apps.vd.database.dbqueue.op.DeleteWhereOperation;
import valnonix.apps.vd.database.dbqueue.op.InsertOperation;

public class DownloadFilesStore {
	
	/**
	 * Used only during construction, by cleanOrphans.
	 */
	private DownloadStore downloads;
	
	private FileCache fileCache;
	
	/**
	 * Singleton queue shared with the other stores; writes from this store reach the table only
	 * when their queued operations run, so the cache can be ahead of the table.
	 */
	private DbWriteQueue db;
	
	
	/* Constructors */
	private DownloadFilesStore() {
		super();
		// Order matters here: the download store must be available for cleanOrphans, and loadFiles
		// must fill the cache before cleanOrphans reads it back.
		downloads = DaoProvider.getDownloadDao();
		this.fileCache = new FileCache();
		db = DbWriteQueue.getInstance();
		
		loadFiles();
		cleanOrphans();
	}
	
	public final synchronized boolean needsFlush() {
		// True once more than 50 operations are pending on the shared queue, whichever store
		// queued them; for example 51 pending gives true and 50 gives false.
		return db.size() > 50;
	}
	
	
	/* Exec */
	public final synchronized void insert(FileItem item) {
		// Files the cache already holds are skipped, so inserting the same file twice queues only
		// one insert.
		if (!fileCache.contains(item)) {  
			fileCache.add(item);
			ContentValues values = new ContentValues();
			values.put("id", Long.valueOf(item.getId()));
			values.put("fileId", Long.valueOf(item.getFileId()));
			values.put("url", item.getUrl());
			values.put("path", item.getPath());
			values.put("downloaded", Long.valueOf(item.getDownloaded()));
			values.put("size", Long.valueOf(item.getSize()));
			// Booleans land in INTEGER columns; loadFiles reads any non-zero value back as true.
			values.put("resumeAllowed", Boolean.valueOf(item.isResumeAllowed()));
			values.put("isDownloadFinished", Boolean.valueOf(item.isDownloadFinished()));
			db.enqueue(new InsertOperation("download_files", values));
		}
	}
	
	public final synchronized void updateDownloaded(FileItem item) {
		// Updates for files not yet in the cache are dropped silently, so insert must come first;
		// each update method writes a single column of the row keyed by download id and fileId.
		if (fileCache.contains(item)) {
			fileCache.update(item);
			db.enqueue(new UpdateFileDownloadedOp(item));
		}
	}
	
	public final synchronized void updateSize(FileItem item) {
		if (fileCache.contains(item)) {
			fileCache.update(item);
			db.enqueue(new UpdateFileSizeOp(item));
		}
	}
	
	public final synchronized void updateResume(FileItem item) {
		if (fileCache.contains(item)) {
			fileCache.update(item);
			db.enqueue(new UpdateFileResumeOp(item));
		}
	}
	
	public final synchronized void updateFinished(FileItem item) {
		if (fileCache.contains(item)) {
			fileCache.update(item);
			db.enqueue(new UpdateFileFinishedOp(item));
		}
	}
	
	public final synchronized boolean containsFile(long downloadId) {
		return fileCache.containsDownload(downloadId);
	}
	
	private synchronized List getAllFiles() {
		return fileCache.getAll();
	}
	
	/**
	 * Walks the download's cached files and returns {finished, total}; for example three files
	 * with two finished give {2, 3}.
	 */
	public final synchronized long[] countByFinished(long downloadId) {
		long total = 0L;
		long finished = 0L;
		Iterator it = getFiles(downloadId).iterator();
		do {
			if (!it.hasNext())
				break;
			FileItem item = (FileItem)it.next();
			if (item.isDownloadFinished())
				finished++;
			total++;
		} while(true);
		return (new long[] {
			finished, total
		});
	}
	
	public final synchronized List getFiles(long downloadId) {
		return fileCache.getByDownload(downloadId);
	}
	
	/**
	 * The cache entries go at once, while the queued delete matches every row with this download
	 * id, whatever its fileId.
	 */
	public final synchronized void removeFiles(long downloadId) {
		fileCache.removeDownload(downloadId);
		db.enqueue(new DeleteWhereOperation("download_files", "id", downloadId));
	}
	
	
	/* IO */
    private void loadFiles() {
    	// Columns are read by position, so their order must match CREATE TABLE: id, fileId, url,
    	// path, downloaded, size, resumeAllowed, isDownloadFinished. An empty table gives an empty
    	// list, since an empty cursor is already after the last row.
    	Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().query("download_files", null, null, null, null, null, null);
    	List list = new ArrayList();
    	cursor.moveToFirst(); 
    	while (!cursor.isAfterLast()) {
    		long id = cursor.getLong(0);
    		long fileId = cursor.getLong(1);
    		String url = cursor.getString(2);
    		String path = cursor.getString(3);
    		long downloaded = cursor.getLong(4);
    		long size = cursor.getLong(5);
    		boolean resumeAllowed = cursor.getLong(6) != 0L;
    		boolean isDownloadFinished = cursor.getLong(7) != 0L;
    		list.add(new FileItem(id, fileId, url, path, downloaded, size, resumeAllowed, isDownloadFinished));
    		cursor.moveToNext();
    	}
    	cursor.close(); 
    	
    	// Loaded rows go straight into the cache with no queued insert, because they are already
    	// in the table.
    	for (Iterator it = list.iterator(); it.hasNext();) {
    	    FileItem item = (FileItem)it.next();
    	    fileCache.add(item);
    	}
    	
    }
	
	
	// Removes stored files whose download no longer exists
	private void cleanOrphans() {
		List files = getAllFiles();
		List downloadItems = downloads.getAll();
		// A set, so a download with several orphaned files is removed once; the long ids are boxed
		// when added.
		Set removeIds = new HashSet(files.size());
		
		for (Iterator it = files.iterator(); it.hasNext();) {
			FileItem item = (FileItem)it.next();
			DownloadItem download = findDownload(downloadItems, item);
			if (download == null)
				removeIds.add(item.getId());
		}
		
		for (Iterator it = removeIds.iterator(); it.hasNext();) {
			long downloadId = ((Long)it.next()).longValue();
			// removeFiles drops the cache entries and also queues the table delete.
			removeFiles(downloadId);
		}
	}
	
	/**
	 * Linear scan comparing the file's id with each download id; null means no download matches
	 * and the file counts as orphaned. Cost grows as files times downloads.
	 */
	private static DownloadItem findDownload(List downloadItems, FileItem item) {
		for (Iterator it = downloadItems.iterator(); it.hasNext();) {
			DownloadItem downloadItem = (DownloadItem)it.next();
			if (downloadItem.getId() == item.getId())
				return downloadItem;
		}
		return null;
	}


    public static void createTable(final SQLiteDatabase db) {
		// The composite key (id, fileId) allows many files per download id but only one row for
		// each fileId within it.
		db.execSQL("CREATE TABLE download_files (id INTEGER NOT NULL," + 
												"fileId INTEGER NOT NULL," +
												"url TEXT NOT NULL," +
												"path TEXT NOT NULL," +
												"downloaded INTEGER NOT NULL," +
												"size INTEGER NOT NULL," +
												"resumeAllowed INTEGER NOT NULL," +
												"isDownloadFinished INTEGER NOT NULL," +
												"PRIMARY KEY (id, fileId));");
    }
    
    public static void upgradeTable(final SQLiteDatabase db, int oldVersion) {
		// Only a database at version 0 or below has this table dropped and recreated, losing its
		// rows; later versions keep it unchanged.
		if (oldVersion <= 0) {
			db.execSQL("DROP TABLE IF EXISTS download_files");
	        db.execSQL("CREATE TABLE download_files (id INTEGER NOT NULL," + 
													"fileId INTEGER NOT NULL," +
													"url TEXT NOT NULL," +
													"path TEXT NOT NULL," +
													"downloaded INTEGER NOT NULL," +
													"size INTEGER NOT NULL," +
													"resumeAllowed INTEGER NOT NULL," +
													"isDownloadFinished INTEGER NOT NULL," +
													"PRIMARY KEY (id, fileId));");
		}
    }

}
