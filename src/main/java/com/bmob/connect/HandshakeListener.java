/*
 * Handles a successful handshake result: it marks the connector connected, then sends a new
 * manager task whose DataFetchListener continues the chain. Failures go to the caller's callback
 * when it is not null.
 */
package com.bmob.connect;

import android.content.Context;

import com.bmob.btp.dispatch.CommandManager;
import com.bmob.btp.listener.ActionListener;
import com.bmob.btp.listener.ResultListener;
import com.bmob.net.socket.SocketConnection;
import com.bmob.utils.BmobLog;

final class HandshakeListener implements ResultListener {
	private final ActionListener callback;
	/**
	 * Package-visible so DataFetchListener can reach parent.owner and set its ready flag.
	 */
	SocketConnector owner;
	private final Context context;
	
	HandshakeListener(SocketConnector owner,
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
	public void onSuccess(final Object result) {
		BmobLog.i("---二次握手成功--");
		// 数据获取及缓存
		owner.connected.set(true);
		CommandManager manager = CommandManager.getInstance(context);
		SocketConnection socket = (SocketConnection)result;
		DataFetchListener listener=new DataFetchListener(this,callback,context);
		// If the result socket is null or closed, nothing is sent and no callback runs, although
		// connected has already been set.
		if (socket != null && socket.isOpen()) {
			socket.send(manager.createTask(listener).getData());
		}
	}

}
