/*
 * Gives each application one FileCache that deletes completed-upload records by URL through
 * CacheDatabase.
 */
package com.bmob.cache;

import android.content.Context;

import com.bmob.db.CacheDatabase;

import java.util.HashMap;
import java.util.Map;

/**已上传文件的记录*/
public class FileCache {
	/**每个应用一个实例*/
	private static final Map<Context, FileCache> instances = new HashMap<Context, FileCache>();
	private final Context context;

	private FileCache(Context context) {
		this.context = context;
	}

	/**
	 * Keyed by the application context and synchronized, so callers from any Activity get the same
	 * instance.
	 */
	public static synchronized FileCache getInstance(Context context) {
		Context app = context.getApplicationContext();
		FileCache instance = instances.get(app);
		if (instance == null) {
			instance = new FileCache(app);
			instances.put(app, instance);
		}
		return instance;
	}

	public void deleteRecord(String url) {
		// Removes all files rows whose url column equals the argument.
		CacheDatabase.getInstance(context).deleteRecord(url);
	}
}
