/*
 * Stores upload resume state in a SQLite database with two tables. The files table holds one row
 * per upload with its path and, once finished, its URL, result JSON and done=1. The chunks table
 * holds the sent chunk indexes for each file id. getFileId hands out that id, the chunk methods
 * add, list or clear rows under it, and saveRecord closes the upload out.
 */
package com.bmob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bmob.btp.cache.CacheFile;
import com.bmob.btp.protocol.model.CacheChunk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**上传记录：files为上传的文件(done=1时已完成，带url和文件信息)，chunks为已发送的分块*/
public class CacheDatabase extends SQLiteOpenHelper {
	/**每个应用一个实例*/
	private static final Map<Context, CacheDatabase> instances = new HashMap<Context, CacheDatabase>();

	private CacheDatabase(Context context) {
		// Schema version 1 with an empty onUpgrade, so onCreate is the only place the tables are
		// created.
		super(context, "btp_cache.db", null, 1);
	}

	/**
	 * Keyed by the application context so all callers share one helper and one database
	 * connection.
	 */
	public static synchronized CacheDatabase getInstance(Context context) {
		Context app = context.getApplicationContext();
		CacheDatabase instance = instances.get(app);
		if (instance == null) {
			instance = new CacheDatabase(app);
			instances.put(app, instance);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE files (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, url TEXT, json TEXT, done INTEGER DEFAULT 0)");
		// The unique pair lets insertWithOnConflict skip duplicate indexes instead of storing them
		// twice.
		db.execSQL("CREATE TABLE chunks (file_id INTEGER, idx INTEGER, UNIQUE(file_id, idx))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**此路径未完成的记录，没有就新建*/
	public synchronized long getFileId(String path) {
		// Only done=0 rows match, so a finished upload of the same path is never reused;
		// synchronized so the lookup and the insert are not split by another call on this object.
		Cursor c = getReadableDatabase().rawQuery("SELECT id FROM files WHERE path=? AND done=0", new String[]{path});
		try {
			if (c.moveToFirst()) {
				return c.getLong(0);
			}
		} finally {
			c.close();
		}
		ContentValues values = new ContentValues();
		values.put("path", path);
		// insert returns the new row id, or -1 if the insert fails.
		return getWritableDatabase().insert("files", null, values);
	}

	/**unfinished为true时只取未完成的上传*/
	public List<CacheFile> getFiles(boolean unfinished) {
		List<CacheFile> list = new ArrayList<CacheFile>();
		// With unfinished false, every files row is listed, finished or not.
		Cursor c = getReadableDatabase().rawQuery("SELECT id, path FROM files" + (unfinished ? " WHERE done=0" : ""), null);
		while (c.moveToNext()) {
			list.add(new CacheFile(c.getLong(0), c.getString(1)));
		}
		c.close();
		return list;
	}

	public List<CacheChunk> getChunks(long fileId) {
		List<CacheChunk> list = new ArrayList<CacheChunk>();
		// Sorted by idx; callers that only need a count use the list's size.
		Cursor c = getReadableDatabase().rawQuery("SELECT idx FROM chunks WHERE file_id=? ORDER BY idx", new String[]{String.valueOf(fileId)});
		while (c.moveToNext()) {
			list.add(new CacheChunk(c.getInt(0)));
		}
		c.close();
		return list;
	}

	public void saveChunks(long fileId, List<CacheChunk> chunks) {
		SQLiteDatabase db = getWritableDatabase();
		for (CacheChunk chunk : chunks) {
			ContentValues values = new ContentValues();
			values.put("file_id", fileId);
			values.put("idx", chunk.getIndex());
			// CONFLICT_IGNORE together with the unique key means that adding index 3 twice for
			// file 5 leaves one row.
			db.insertWithOnConflict("chunks", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}
	}

	public void addChunk(long fileId, int index) {
		List<CacheChunk> chunks = new ArrayList<CacheChunk>();
		// Wraps one index in a list so it can reuse saveChunks.
		chunks.add(new CacheChunk(index));
		saveChunks(fileId, chunks);
	}

	public void deleteChunks(long fileId) {
		getWritableDatabase().delete("chunks", "file_id=?", new String[]{String.valueOf(fileId)});
	}

	public void deleteFile(long fileId) {
		// Deletes only the files row; its chunks rows are removed only through deleteChunks.
		getWritableDatabase().delete("files", "id=?", new String[]{String.valueOf(fileId)});
	}

	/**上传完成的记录*/
	public void saveRecord(long fileId, String url, String json) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("json", json);
		// done=1 takes the row out of getFileId and out of the unfinished getFiles list.
		values.put("done", 1);
		getWritableDatabase().update("files", values, "id=?", new String[]{String.valueOf(fileId)});
		// Once the upload is complete, its chunk rows are no longer needed for resuming.
		deleteChunks(fileId);
	}

	/**删除此地址的上传记录*/
	public void deleteRecord(String url) {
		// Matches url exactly; within this class only saveRecord writes a URL, so only finished
		// rows can match.
		getWritableDatabase().delete("files", "url=?", new String[]{url});
	}
}
