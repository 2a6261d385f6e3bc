/*
 * Runnable that, when run, reports a named file as started and then at 100% progress, skipping a
 * null listener; the owner argument is not stored.
 */
package com.bmob.connect;

import com.bmob.btp.listener.FileProgressListener;

final class FileNotifier implements Runnable {
	private final FileProgressListener listener;
	private final String name;
	
	FileNotifier(SocketConnector owner, FileProgressListener listener, String name) {
		super();
		this.listener = listener;
		this.name = name;
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onStart(name);
			listener.onProgress(name, 100);
		}
	}

}
