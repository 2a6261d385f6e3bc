/*
 * Reads the main server address from JVM system properties and lists upload records from
 * CacheDatabase.
 */
package com.bmob.utils;

import android.content.Context;

import com.bmob.btp.cache.CacheFile;
import com.bmob.db.CacheDatabase;

import java.util.List;

public class BmobUtils {

	/**主服务器地址，由设置bmob.btp.host给出*/
	public static String getHost(boolean main) {
		return System.getProperty("bmob.btp.host", "127.0.0.1");
	}

	/**主服务器端口，由设置bmob.btp.port给出*/
	public static int getPort() {
		// Integer.getInteger falls back to 2345 when the property is missing or is not a number.
		return Integer.getInteger("bmob.btp.port", 2345);
	}

	/**unfinished为true时只取未完成的上传*/
	public static List<CacheFile> getCacheFiles(Context context, boolean unfinished) {
		return CacheDatabase.getInstance(context).getFiles(unfinished);
	}
}
