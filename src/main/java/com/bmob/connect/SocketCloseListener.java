/*
 * Close callback that logs the socket closing and clears the owner's connected flag.
 */
package com.bmob.connect;

import com.bmob.net.socket.callback.CloseCallback;
import com.bmob.utils.BmobLog;

final class SocketCloseListener implements CloseCallback {
	private SocketConnector owner;
	
	SocketCloseListener(SocketConnector owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClose() {
		BmobLog.i("----socket连接已关闭------");
		owner.connected.set(false);
	}
	
}
