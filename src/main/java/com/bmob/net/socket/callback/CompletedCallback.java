/*
 * Callback for a connect attempt; SocketClient calls it from its connect thread.
 */
package com.bmob.net.socket.callback;

import com.bmob.net.socket.Connection;

/**连接完成：exception为null时成功，connection为新连接*/
public interface CompletedCallback {
	void onCompleted(Exception exception, Connection connection);
}
