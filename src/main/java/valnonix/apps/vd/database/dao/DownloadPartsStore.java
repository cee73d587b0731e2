/*
 * Caches every row of the download_parts table in a PartCache and mirrors changes into SQLite by
 * queuing operations on the shared DbWriteQueue. Construction loads the whole table, then removes
 * chunks whose download id matches no item in the download store. getParts and containsPart read
 * only the cache. insert, updateChunk and removeParts change the cache first and then enqueue the
 * matching write.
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
import valnonix.apps.vd.dm.model.PartChunk;
import valnonix.apps.vd.database.cache.PartCache;
import valnonix.apps.vd.database.dbqueue.DbWriteQueue;
import valnonix.apps.vd.database.dbqueue.op.DeleteWhereOperation;
import valnonix.apps.vd.database.dbqueue.op.InsertOperation;

public class DownloadPartsStore {
	
	/**
	 * Read only by cleanOrphans during construction.
	 */
	private DownloadStore downloads;
	
	private PartCache partCache;
	
	private DbWriteQueue db;
	
	
	/* Constructors */
	private DownloadPartsStore() {
		// loadParts must fill the cache before cleanOrphans reads it back through getAllParts.
		super();
		downloads = DaoProvider.getDownloadDao();
		this.partCache = new PartCache();
		db = DbWriteQueue.getInstance();
		
		loadParts();
		cleanOrphans();
	}
	
	public final synchronized boolean needsFlush() {
		// Counts pending operations from all stores on the shared queue, so 51 or more gives true.
		return db.size() > 50;
	}
	
	
	/* Exec */
	public final synchronized void insert(PartChunk item) {
		// Chunks the cache already holds are ignored, so a repeated insert queues nothing.
		if (!partCache.contains(item)) {  
			partCache.add(item);
			ContentValues values = new ContentValues();
			values.put("id", Long.valueOf(item.getId()));
			values.put("partId", Long.valueOf(item.getPartId()));
			values.put("chunkStart", Long.valueOf(item.getChunkStart()));
			values.put("chunkPos", Long.valueOf(item.getChunkPos()));
			values.put("chunkSize", Long.valueOf(item.getChunkSize()));
			values.put("nextChunkOff", Long.valueOf(item.getNextChunkOff()));
			values.put("downloaded", Long.valueOf(item.getDownloaded()));
			db.enqueue(new InsertOperation("download_parts", values));
		}
	}
	
	public final synchronized void updateChunk(PartChunk item) {
		// Chunks missing from the cache are ignored; UpdatePartChunkOp rewrites only chunkStart,
		// chunkPos and downloaded, so chunkSize and nextChunkOff keep their inserted values.
		if (partCache.contains(item)) {
			partCache.update(item);
			db.enqueue(new UpdatePartChunkOp(item));
		}
	}
	
	public final synchronized boolean containsPart(long downloadId) {
		return partCache.containsDownload(downloadId);
	}
	
	private synchronized List getAllParts() {
		return partCache.getAll();
	}

	public final synchronized List getParts(long downloadId) {
		return partCache.getByDownload(downloadId);
	}
	
	public final synchronized void removeParts(long downloadId) {
		partCache.removeDownload(downloadId);
		// Deletes every chunk row for the download id, regardless of partId.
		db.enqueue(new DeleteWhereOperation("download_parts", "id", downloadId));
	}
	
	
	/* IO */
    private void loadParts() {
    	// Columns are read by position in CREATE TABLE order: id, partId, chunkStart, chunkPos,
    	// chunkSize, nextChunkOff, downloaded.
    	Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().query("download_parts", null, null, null, null, null, null);
    	
    	// Presized to the row count; on an empty table the loop never runs.
    	List parts = new ArrayList(cursor.getCount());
    	cursor.moveToFirst(); 
    	while (!cursor.isAfterLast()) {
    		long id = cursor.getLong(0);
    		long partId = cursor.getLong(1);
    		long chunkStart = cursor.getLong(2);
    		long chunkPos = cursor.getLong(3);
    		long chunkSize = cursor.getLong(4);
    		long nextChunkOff = cursor.getLong(5);
    		long downloaded = cursor.getLong(6);
    		parts.add(new PartChunk(id, partId, chunkStart, chunkPos, chunkSize, nextChunkOff, downloaded));
    		cursor.moveToNext();
    	} 
		cursor.close();
		
		// Loaded chunks go into the cache without queuing inserts.
		for (Iterator it = parts.iterator(); it.hasNext();) {
		    PartChunk item = (PartChunk)it.next();
		    partCache.add(item);
		}
    }

	// Removes stored parts whose download no longer exists
	private void cleanOrphans() {
		List parts = getAllParts();
		List downloadItems = downloads.getAll();
		// Collecting ids in a set removes each orphaned download once, even when it has many
		// chunks.
		Set removeIds = new HashSet(parts.size());
		
		for (Iterator it = parts.iterator(); it.hasNext();) {
			PartChunk item = (PartChunk)it.next();
			DownloadItem download = findDownload(downloadItems, item);
			if (download == null)
				removeIds.add(item.getId());
		}
		
		for  (Iterator it = removeIds.iterator(); it.hasNext();) {
			long downloadId = ((Long)it.next()).longValue();
			removeParts(downloadId);
		}
	}
	
	/**
	 * Returns the download whose id equals the chunk's id, or null, which marks the chunk as
	 * orphaned.
	 */
	private static DownloadItem findDownload(List downloadItems, PartChunk item) {
		for (Iterator it = downloadItems.iterator(); it.hasNext();) {
			DownloadItem downloadItem = (DownloadItem)it.next();
			if (downloadItem.getId() == item.getId())
				return downloadItem;
		}
		return null;
	}
    
    public static void createTable(final SQLiteDatabase db) {
		// The key (id, partId) allows one row per part within each download.
		db.execSQL("CREATE TABLE download_parts (id INTEGER NOT NULL," + 
												"partId INTEGER NOT NULL," +
												"chunkStart INTEGER NOT NULL," +
												"chunkPos INTEGER NOT NULL," +
												"chunkSize INTEGER NOT NULL," +
												"nextChunkOff INTEGER NOT NULL," +
												"downloaded INTEGER NOT NULL," +
												"PRIMARY KEY (id, partId));");
    }
    
    public static void upgradeTable(final SQLiteDatabase db, int oldVersion) {
		// Databases older than version 2 have download_parts dropped and recreated. For example
		// oldVersion 1 rebuilds this table, while download and download_files, which rebuild only
		// at version 0 or below, keep their rows.
		if (2 > oldVersion) {
			db.execSQL("DROP TABLE IF EXISTS download_parts");
	        db.execSQL("CREATE TABLE download_parts (id INTEGER NOT NULL," + 
													"partId INTEGER NOT NULL," +
													"chunkStart INTEGER NOT NULL," +
													"chunkPos INTEGER NOT NULL," +
													"chunkSize INTEGER NOT NULL," +
													"nextChunkOff INTEGER NOT NULL," +
													"downloaded INTEGER NOT NULL," +
													"PRIMARY KEY (id, partId));");
		}
    }

}
