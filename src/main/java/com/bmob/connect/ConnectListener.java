/*
 * Receives the result of opening a socket on behalf of SocketConnector. On a success code it
 * stores the socket in the connector, attaches the connector's close listener and passes the
 * socket on; otherwise, and on onFailure, it forwards the code and message to the ResultListener.
 */
package com.bmob.connect;

import android.content.Context;

import cn.bmob.v3.config.PreferenceStore;

import com.bmob.btp.listener.ConnectCallback;
import com.bmob.btp.listener.ResultListener;
import com.bmob.btp.protocol.ErrorCode;
import com.bmob.net.socket.SocketConnection;

final class ConnectListener implements ConnectCallback {
	private final ResultListener callback;
	private SocketConnector owner;
	private final Context context;
	
	ConnectListener(SocketConnector owner, ResultListener callback,
			Context context) {
		super();
		this.owner = owner;
		this.callback = callback;
		this.context = context;
	}

	@Override
	public void onFailure(int code, String result) {
		callback.onFailure(code,result);
	}

	@Override
	public void onConnected(SocketConnection socket, int code, String message) {
		if(code==ErrorCode.Success.getValue()){
			// The socket and its close callback are in place before callback.onSuccess runs, so
			// the next step finds owner.mSocket already set.
			owner.mSocket=socket;//全局保持一份
			socket.setCallback(owner.closeListener);
			callback.onSuccess(socket);
		}else{
			// On a non-success code the stored extra_ip and extra_port entries are removed before
			// failing with the message.
			PreferenceStore c =new PreferenceStore(context);
			c.remove("extra_ip");
			c.remove("extra_port");
			callback.onFailure(code, message);
		}
	}
}
