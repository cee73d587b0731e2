/*
 * Holds every download row in a map from id to DownloadItem and writes changes through to SQLite
 * by queuing operations on the shared DbWriteQueue. The constructor loads the download table and
 * sets the next id one past the highest stored id. Getters hand out copies, so callers cannot
 * change stored items. Setters change the stored item and, for persisted fields, enqueue a
 * one-column update. Removal drops the map entry at once and queues DeleteDownloadOp, which also
 * clears the download's parts and files.
 */
package valnonix.apps.vd.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.database.DatabaseHelper;
import valnonix.apps.vd.dm.model.DownloadItem;
import valnonix.apps.vd.dm.model.FileItem;
import valnonix.apps.vd.database.dbqueue.DbWriteQueue;
import valnonix.apps.vd.database.dbqueue.op.InsertOperation;

public class DownloadStore {
	
	@SuppressWarnings("unused")
	private static final String TAG = DownloadStore.class.getSimpleName();
	
	/**
	 * Static, yet assigned by the constructor from the loaded keys and advanced by each insert.
	 */
	private static long nextId;
	
	/**
	 * Keyed by boxed download id; the stored items themselves are never returned, only copies.
	 */
	private Map downloads;
	
	private DbWriteQueue db;
	
	
	/* Constructors */
	private DownloadStore() {
		downloads = new HashMap();
		db = DbWriteQueue.getInstance();
		loadAll();
		
    	Set keys = downloads.keySet();
		// One past the largest loaded id, e.g. stored ids {0, 3, 7} give 8; an empty table starts
		// at 0.
		nextId = keys.isEmpty()?0:((long)Collections.max(keys)+1);
	}
	
	
	/* Exec */
	public final synchronized void insert(DownloadItem item) {
		if (!downloads.containsKey(item)) {
			// The id is written to the caller's item before the copy is taken, so both carry it;
			// later changes to the caller's object do not reach the map.
			item.setId(nextId++);
			DownloadItem cp = item.copy();
			downloads.put(item.getId(), cp);
			ContentValues values = new ContentValues();
			values.put("id", Long.valueOf(cp.getId()));
			values.put("path", cp.getPath());
			values.put("url", cp.getUrl());
			values.put("downloaded", Long.valueOf(cp.getDownloaded()));
			values.put("size", Long.valueOf(cp.getSize()));
			values.put("status", Integer.valueOf(cp.getStatus()));
			values.put("errorCode", Integer.valueOf(cp.getErrorCode()));
			db.enqueue(new InsertOperation("download", values));
		} else 
			(new StringBuilder()).append("Download id already exists: ").append(item.getId()).append(". Insert failed.");
	}
	
	public final synchronized void setStatus(long downloadId, int status) {
		// status 16 gets error code 1000 by default
		setStatusAndError(downloadId, status, status==DownloadItem.STATUS_FAILED?DownloadItem.ERROR_UNKNOWN:DownloadItem.ERROR_NONE);
	}
	
	/**
	 * Unknown ids change nothing; otherwise the cached item and the queued UpdateStatusOp receive
	 * the same status and error pair.
	 */
	public final synchronized void setStatusAndError(long downloadId, int status, int error) {
		DownloadItem item = (DownloadItem)downloads.get(downloadId);
		if (item != null) {
			item.setStatus(status, error);
			db.enqueue(new UpdateStatusOp(downloadId, status, error));
		}
	}
	
	public final synchronized void setPath(long downloadId, String path) {
		DownloadItem item = (DownloadItem)downloads.get(downloadId);
		if (item != null) {
			item.setPath(path);
			db.enqueue(new UpdatePathOp(downloadId, path));
		}
	}
	
	public final synchronized void setSize(long downloadId, long size) {
		DownloadItem item = (DownloadItem)downloads.get(downloadId);
		if (item != null) {
			item.setSize(size);
			db.enqueue(new UpdateSizeOp(downloadId, size));
		}
	}
	
	public final synchronized void setDownloaded(long downloadId, long downloaded) {
		DownloadItem item = (DownloadItem)downloads.get(downloadId);
		if (item != null) {
			item.setDownloaded(downloaded);
			db.enqueue(new UpdateDownloadedOp(downloadId, downloaded));
		}
	}
	
	/**
	 * Changes only the cached item and queues nothing, so progress never reaches the table.
	 */
	public final synchronized void setProgress(long downloadId, long progress) {
		DownloadItem item = (DownloadItem)downloads.get(downloadId);
		if (item != null)
			item.setProgress(progress);
	}

	/**
	 * The flags below are kept only in memory as well, like progress.
	 */
	public final synchronized void setPausable(long downloadId, boolean pausable) {
		DownloadItem item = (DownloadItem)downloads.get(downloadId);
		if (item != null)
			item.setPausable(pausable);
	}
	
	public final synchronized void setWaitingForNetwork(long downloadId, boolean waiting) {
		DownloadItem item = (DownloadItem)downloads.get(downloadId);
		if (item != null)
			item.setWaitingForNetwork(waiting);
	}
	
	public final synchronized void setPausedByLowBattery(long downloadId, boolean paused) {
		DownloadItem item = (DownloadItem)downloads.get(downloadId);
		if (item != null)
			item.setPausedByLowBattery(paused);
	}
	
	public final synchronized boolean contains(long downloadId) {
		return downloads.containsKey(downloadId);
	}
	
	/**
	 * Linear scan over all downloads, comparing URLs with equals.
	 */
	public final synchronized boolean hasUrl(String url) {
		for (Iterator it = downloads.values().iterator(); it.hasNext();) {
			DownloadItem item = (DownloadItem)it.next();
			if (item.getUrl().equals(url))
				return true;
		}
		return false;
	}
	
	/**
	 * A missing id throws DownloadNotFoundException instead of returning null; the result is a
	 * copy.
	 */
	public final synchronized DownloadItem get(long downloadId) {
		if (!downloads.containsKey(downloadId))
			throw new DownloadNotFoundException();
		else
			return ((DownloadItem)downloads.get(downloadId)).copy();
	}
	
	/**
	 * Returns a copy of the first match in HashMap iteration order, which is unspecified when
	 * several downloads share a URL.
	 */
	public final synchronized DownloadItem getByUrl(String url) {
		for (Iterator it = downloads.values().iterator(); it.hasNext();) {
			DownloadItem item = (DownloadItem)it.next();
			if (item.getUrl().equals(url))
				return item.copy();
		}
		throw new DownloadNotFoundException();
	}
	
	/**
	 * Copies of downloads whose status equals STATUS_COMPLETED, in undefined HashMap order.
	 */
	public final synchronized List getCompleted() {
		Collection tmpList = downloads.values();
		List list = new ArrayList(tmpList.size());
		for (Iterator it = tmpList.iterator(); it.hasNext();) {
			DownloadItem item = (DownloadItem)it.next();
			if (item.getStatus() == DownloadItem.STATUS_COMPLETED)
				list.add(item.copy());
		}
		
		return list;
	}
	
	public final synchronized List getAll() {
		Collection tmpList = downloads.values();
		List list = new ArrayList(tmpList.size());
		for (Iterator it = tmpList.iterator(); it.hasNext();) {
			DownloadItem item = (DownloadItem)it.next();
			list.add(item.copy());
		}
		return list;
	}
	
	/**
	 * Decides through early returns: zero downloaded bytes gives true, any stored part chunk gives
	 * true, and no stored files gives false. Otherwise it is false only if some file has bytes
	 * downloaded, disallows resume and is unfinished; e.g. one file with 500 downloaded,
	 * resumeAllowed false and unfinished gives false. It calls the other stores while holding this
	 * store's lock.
	 */
	public final synchronized boolean isComplete(DownloadItem item) {
		if (item.getDownloaded() == 0L)
			return true;
		if (DaoProvider.getPartsDao().containsPart(item.getId()))
			return true;
		if (!DaoProvider.getFilesDao().containsFile(item.getId()))
			return false;
		Iterator it = DaoProvider.getFilesDao().getFiles(item.getId()).iterator();
		do {
			if (!it.hasNext())
				break;
			FileItem f = (FileItem)it.next();
			if (f.getDownloaded() > 0L && !f.isResumeAllowed() && !f.isDownloadFinished())
				return false;
		} while(true);
		return true;
	}
	
	/**
	 * The map entry goes at once, and the row with its parts and files is deleted when the queued
	 * DeleteDownloadOp runs; an unknown id still queues the operation.
	 */
	public final synchronized void remove(long downloadId) {
		downloads.remove(Long.valueOf(downloadId));
		db.enqueue(new DeleteDownloadOp(downloadId));
	}
	
	public final synchronized void remove(DownloadItem item) {
		remove(item.getId());
	}
	
    private void loadAll() {
    	// Columns are read by position in CREATE TABLE order: id, path, url, downloaded, size,
    	// status, errorCode. Progress and the in-memory flags are not stored.
    	Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().query("download", null, null, null, null, null, null);
    	
    	List list = new ArrayList(cursor.getCount());
    	cursor.moveToFirst(); 
     
    	while (!cursor.isAfterLast()) { 
    		long id = cursor.getLong(0);
    		String path = cursor.getString(1);
    		String url = cursor.getString(2);
    		long downloaded = cursor.getLong(3);
    		long size = cursor.getLong(4);
    		int status = cursor.getInt(5);
    		int errorCode = cursor.getInt(6);
    		
    		list.add(new DownloadItem(id, status, errorCode, path, url, downloaded, size));
    		
    		cursor.moveToNext(); 
    	} 
		cursor.close();
		
		// Loaded items go into the map as they are, without copying.
		for (Iterator it = list.iterator(); it.hasNext();) {
			DownloadItem item = (DownloadItem)it.next();
			downloads.put(item.getId(), item);
		}
		
    }

    public static void createTable(final SQLiteDatabase db) {
		// Although id is INTEGER PRIMARY KEY, insert always supplies it from nextId.
		db.execSQL("CREATE TABLE download (id INTEGER PRIMARY KEY," + 
											"path TEXT NOT NULL," +
											"url TEXT NOT NULL," +
											"downloaded INTEGER NOT NULL," +
											"size INTEGER NOT NULL," +
											"status INTEGER NOT NULL," +
											"errorCode INTEGER NOT NULL);");
    }
    
    public static void upgradeTable(final SQLiteDatabase db, int oldVersion) {
		// Versions 0 and below drop and recreate the table, discarding stored downloads; later
		// versions keep it.
		if (oldVersion <= 0) {
			db.execSQL("DROP TABLE IF EXISTS download");
	        db.execSQL("CREATE TABLE download (id INTEGER PRIMARY KEY," + 
												"path TEXT NOT NULL," +
												"url TEXT NOT NULL," +
												"downloaded INTEGER NOT NULL," +
												"size INTEGER NOT NULL," +
												"status INTEGER NOT NULL," +
												"errorCode INTEGER NOT NULL);");
		}
    }

}
