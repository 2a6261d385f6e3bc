/*
 * Runnable that, when run, tells an upload listener it reached 100% and then succeeded with the
 * name, path and file; nothing happens for a null listener, and the owner argument is not stored.
 */
package com.bmob.connect;

import cn.bmob.v3.datatype.BmobFile;

import com.bmob.btp.listener.UploadListener;

final class ProgressNotifier implements Runnable {
	private final UploadListener listener;
	private final String name;
	private final String path;
	private final BmobFile file;
	ProgressNotifier(SocketConnector owner, UploadListener listener, String name, String path,
			BmobFile file) {
		super();
		this.listener = listener;
		this.name = name;
		this.path = path;
		this.file = file;
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onProgress(100);
			listener.onSuccess(name, path, file);
		}
	}

}
