/*
 * Continues after the first data request that follows a handshake. Success marks the connector
 * ready and hands off to SocketConnector.fetchData with the original callback; failure is
 * forwarded to that callback when it is not null.
 */
package com.bmob.connect;

import android.content.Context;

import com.bmob.btp.listener.ActionListener;
import com.bmob.utils.BmobLog;

final class DataFetchListener implements ActionListener {
	private HandshakeListener parent;
	private final ActionListener callback;
	private final Context context;
	
	DataFetchListener(HandshakeListener parent,
			ActionListener callback, Context context) {
		super();
		this.parent = parent;
		this.callback = callback;
		this.context = context;
	}

	@Override
	public void onSuccess() {
		BmobLog.i("---getdata0成功---");
		// ready is set before fetchData starts, so anything checking it during the fetch already
		// sees true.
		parent.owner.ready.set(true);
		SocketConnector.fetchData(parent.owner,context, callback);
	}

	@Override
	public void onFailure(int code, String result) {
		if (callback != null) {
			callback.onFailure(code,result);
		}
	}

}
