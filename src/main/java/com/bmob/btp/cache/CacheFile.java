/*
 * Value holder with two separate uses: the id/path constructor describes a cached upload record,
 * and the other describes a cache-server job with its connection, address and public IP. Each
 * constructor leaves the other's fields null or 0.
 */
package com.bmob.btp.cache;

import android.content.Context;

import com.bmob.btp.protocol.model.ExtraAddress;
import com.bmob.net.socket.SocketConnection;

/**缓存的上传文件(数据库记录)，或交给缓存服务器的任务(地址和当前连接)*/
public class CacheFile {
	private long id;
	private String path;
	private Context context;
	private SocketConnection connection;
	private ExtraAddress address;
	private String networkIp;

	public CacheFile(long id, String path) {
		this.id = id;
		this.path = path;
	}

	/**
	 * CacheUploader reads the address, connection and network IP from this form.
	 */
	public CacheFile(Context context, SocketConnection connection, ExtraAddress address, String networkIp) {
		this.context = context;
		this.connection = connection;
		this.address = address;
		this.networkIp = networkIp;
	}

	public long getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public Context getContext() {
		return context;
	}

	public SocketConnection getConnection() {
		return connection;
	}

	public ExtraAddress getAddress() {
		return address;
	}

	public String getNetworkIp() {
		return networkIp;
	}
}
