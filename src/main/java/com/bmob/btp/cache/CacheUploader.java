/*
 * Connects to a cache server and resends every cached upload over that connection, deleting each
 * record once its upload succeeds. setCacheFile must be called before run, since run reads the
 * server address and the existing connection's client from it. One instance is kept per
 * application.
 */
package com.bmob.btp.cache;

import android.content.Context;

import com.bmob.btp.dispatch.CommandManager;
import com.bmob.btp.handler.SocketDataHandler;
import com.bmob.btp.listener.SimpleListener;
import com.bmob.db.CacheDatabase;
import com.bmob.net.socket.Connection;
import com.bmob.net.socket.SocketConnection;
import com.bmob.net.socket.callback.CompletedCallback;
import com.bmob.utils.BmobLog;
import com.bmob.utils.BmobUtils;

import java.util.HashMap;
import java.util.Map;

/**连接缓存服务器，把未完成的上传发过去，成功后删除记录*/
public class CacheUploader implements Runnable {
	/**每个应用一个实例*/
	private static final Map<Context, CacheUploader> instances = new HashMap<Context, CacheUploader>();
	private final Context context;
	private CacheFile cacheFile;

	private CacheUploader(Context context) {
		this.context = context;
	}

	public static synchronized CacheUploader getInstance(Context context) {
		Context app = context.getApplicationContext();
		CacheUploader instance = instances.get(app);
		if (instance == null) {
			instance = new CacheUploader(app);
			instances.put(app, instance);
		}
		return instance;
	}

	public void setCacheFile(CacheFile cacheFile) {
		this.cacheFile = cacheFile;
	}

	@Override
	public void run() {
		String ip = cacheFile.getAddress().getIp();
		// The port is stored as a string; a non-numeric value throws NumberFormatException here.
		int port = Integer.parseInt(cacheFile.getAddress().getPort());
		BmobLog.i("连接缓存服务器 " + ip + ":" + port + "，外网IP " + cacheFile.getNetworkIp());
		cacheFile.getConnection().getClient().connect(ip, port, new CompletedCallback() {
			@Override
			public void onCompleted(Exception exception, Connection connection) {
				// On failure nothing is deleted, so the cached records remain for a later attempt.
				if (exception != null) {
					BmobLog.i("连接缓存服务器失败：" + exception);
					return;
				}
				SocketConnection socket = (SocketConnection) connection;
				// Installed before any request is sent, so replies on this connection reach the
				// waiting tasks.
				socket.setDataHandler(new SocketDataHandler(context, socket));
				final CacheDatabase db = CacheDatabase.getInstance(context);
				for (final CacheFile f : BmobUtils.getCacheFiles(context, true)) {
					CommandManager.getInstance(context).uploadCache(socket, f.getPath(), db.getChunks(f.getId()), new SimpleListener() {
						@Override
						public void onSuccess() {
							// The chunks are removed before the file record that owns them.
							db.deleteChunks(f.getId());
							db.deleteFile(f.getId());
						}

						// Failures keep both records.
						@Override
						public void onFailure(int code, String msg) {
						}
					});
				}
			}
		});
	}
}
