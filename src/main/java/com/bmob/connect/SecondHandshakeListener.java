/*
 * Handles a successful second handshake by marking the connector connected and calling
 * SocketConnector.fetchData with the caller's callback, ignoring the result object. Failures go to
 * that callback when present.
 */
package com.bmob.connect;

import android.content.Context;

import com.bmob.btp.listener.ActionListener;
import com.bmob.btp.listener.ResultListener;

final class SecondHandshakeListener implements ResultListener {
	private final ActionListener callback;
	private SocketConnector owner;
	private final Context context;
	
	SecondHandshakeListener(SocketConnector owner,
			ActionListener callback, Context context) {
		super();
		this.owner = owner;
		this.callback = callback;
		this.context = context;
	}

	@Override
	public void onFailure(int code, String message) {
		if (callback != null) {
			callback.onFailure(code,message);
		}
	}

	@Override
	public void onSuccess(Object o) {
		// 数据获取及缓存
		owner.connected.set(true);
		SocketConnector.fetchData(owner,context, callback);
	}

}
