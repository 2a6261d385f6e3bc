/*
 * Runnable that, when run, passes a stored string to a URL listener's onSuccess, skipping a null
 * listener; the owner argument is not kept.
 */
package com.bmob.connect;

import com.bmob.btp.listener.UrlListener;

final class UrlNotifier implements Runnable {
	private final UrlListener listener;
	private final String name;

	UrlNotifier(SocketConnector owner, UrlListener listener, String name) {
		super();
		this.listener = listener;
		this.name = name;
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onSuccess(name);
		}
	}

}
