/*
 * Callback that SocketConnection's read thread runs when the socket ends without close() having
 * been called.
 */
package com.bmob.net.socket.callback;

public interface CloseCallback {
	void onClose();
}
