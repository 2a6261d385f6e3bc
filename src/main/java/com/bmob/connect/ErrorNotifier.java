/*
 * Runnable that, when run, gives a stored failure code and message to a listener, doing nothing
 * for a null listener; the owner argument is not kept.
 */
package com.bmob.connect;

import com.bmob.btp.listener.BaseListener;

final class ErrorNotifier implements Runnable {
	private final BaseListener callback;
	private final int code;
	private final String message;
	
	ErrorNotifier(SocketConnector owner, BaseListener callback, int code,
			String message) {
		super();
		this.callback = callback;
		this.code = code;
		this.message = message;
	}

	@Override
	public void run() {
		if (callback != null) {
			callback.onFailure(code,message);
		}
	}

}
