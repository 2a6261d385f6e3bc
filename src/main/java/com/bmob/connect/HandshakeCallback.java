/*
 * Completion handler for a socket connect attempt, where a null exception means success. On
 * success it sends the manager's pending task, or a new task built around the connect listener
 * when none is pending, then installs a SocketDataHandler to process incoming data. On failure it
 * reports a socket-connect error to the listener.
 */
package com.bmob.connect;

import android.content.Context;

import com.bmob.btp.dispatch.CommandManager;
import com.bmob.btp.dispatch.CommandTask;
import com.bmob.btp.handler.SocketDataHandler;
import com.bmob.btp.listener.ConnectCallback;
import com.bmob.btp.protocol.ErrorCode;
import com.bmob.net.socket.Connection;
import com.bmob.net.socket.SocketConnection;
import com.bmob.net.socket.callback.CompletedCallback;

final class HandshakeCallback implements CompletedCallback {
	private final Context context;
	private final ConnectCallback listener;
	
	HandshakeCallback(SocketConnector owner, Context context, ConnectCallback listener) {
		super();
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onCompleted(Exception exception, Connection connection) {
		// A null exception is the success signal here; with a real exception the listener is told.
		if(exception==null) {
			// 发送数据
			CommandManager manager = CommandManager.getInstance(context);
			// A pending task from the manager is sent in preference to a new one; only without one
			// is a task created for the listener.
			CommandTask task = manager.getPendingTask();
			if(task==null) {
				task = manager.createTask(listener);
			}
			connection.send(task.getData());
			
			// The handler is attached after the first send, and the cast requires the connection
			// to be a SocketConnection.
			SocketDataHandler handler = new SocketDataHandler(context, (SocketConnection) connection);
			connection.setDataHandler(handler);
		} else {
			listener.onFailure(ErrorCode.SDK_ERROR_CONNECT_SOCKET_FAIL.getValue(), ErrorCode.getMessage(ErrorCode.SDK_ERROR_CONNECT_SOCKET_FAIL));
		}
	}

}
