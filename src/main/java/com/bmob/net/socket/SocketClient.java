/*
 * Opens a TCP socket on a new thread for each connect call and reports the result through
 * CompletedCallback on that thread.
 */
package com.bmob.net.socket;

import com.bmob.net.socket.callback.CompletedCallback;

import java.net.InetSocketAddress;
import java.net.Socket;

/**在后台线程里打开socket连接*/
public class SocketClient {

	public void connect(final String host, final int port, final CompletedCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SocketConnection connection;
				try {
					Socket socket = new Socket();
					// Waits at most 10000 ms; a timeout or an unresolvable host lands in the catch
					// and reaches the callback as its exception.
					socket.connect(new InetSocketAddress(host, port), 10000);
					connection = new SocketConnection(SocketClient.this, socket);
				} catch (Exception e) {
					callback.onCompleted(e, null);
					return;
				}
				// Called outside the try, so an exception thrown by the callback is not reported
				// as a connect failure.
				callback.onCompleted(null, connection);
			}
		}).start();
	}
}
