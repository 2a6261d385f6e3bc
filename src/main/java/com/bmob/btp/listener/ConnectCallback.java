/*
 * Handshake result carrying the connected socket, a code and a message.
 */
package com.bmob.btp.listener;

import com.bmob.net.socket.SocketConnection;

/**握手结果：code为30000时成功*/
public interface ConnectCallback extends BaseListener {
	void onConnected(SocketConnection socket, int code, String message);
}
