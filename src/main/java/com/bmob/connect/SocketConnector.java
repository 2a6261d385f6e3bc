/*
 * Connects to the server and sends queued upload and download tasks. execute decides by two flags:
 * connected, set when the second handshake is done, and ready, set once the developer config has
 * arrived. When both are set it sends the pending tasks at once. Otherwise it opens a socket,
 * either straight to a stored extra address or to the main server, whose one-hand request starts
 * the handshake chain. Connect and send failures go through one ActionListener, which fails every
 * queued transfer on the main thread.
 */
package com.bmob.connect;

import android.content.Context;

import cn.bmob.v3.config.PreferenceStore;

import com.bmob.btp.command.BaseCommand;
import com.bmob.btp.dispatch.CommandManager;
import com.bmob.btp.dispatch.CommandTask;
import com.bmob.btp.handler.SocketDataHandler;
import com.bmob.btp.listener.ActionListener;
import com.bmob.btp.listener.BaseListener;
import com.bmob.btp.listener.ResultListener;
import com.bmob.btp.protocol.ErrorCode;
import com.bmob.net.socket.Connection;
import com.bmob.net.socket.SocketClient;
import com.bmob.net.socket.SocketConnection;
import com.bmob.net.socket.callback.CompletedCallback;
import com.bmob.utils.BmobUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**保持到Job Server的连接，把上传/下载任务发出去；未连接时先连接*/
public class SocketConnector {
	/**每个应用一个实例*/
	private static final Map<Context, SocketConnector> instances = new HashMap<Context, SocketConnector>();
	private final Context context;
	private final SocketClient client = new SocketClient();
	/**
	 * fetchData treats null or a closed socket as a connect failure.
	 */
	SocketConnection mSocket;
	final SocketCloseListener closeListener = new SocketCloseListener(this);
	/**二次握手成功*/
	final AtomicBoolean connected = new AtomicBoolean(false);
	/**已取得开发者配置*/
	final AtomicBoolean ready = new AtomicBoolean(false);

	/**连接或发送失败时，等待中的上传/下载都回调失败*/
	private final ActionListener failure = new ActionListener() {
		@Override
		public void onSuccess() {
		}

		@Override
		public void onFailure(int code, String message) {
			failTransfers(code, message);
		}
	};

	private SocketConnector(Context context) {
		this.context = context;
	}

	/**
	 * Keyed by the application context and synchronized, so the whole app shares one connection
	 * state.
	 */
	public static synchronized SocketConnector getInstance(Context context) {
		Context app = context.getApplicationContext();
		SocketConnector instance = instances.get(app);
		if (instance == null) {
			instance = new SocketConnector(app);
			instances.put(app, instance);
		}
		return instance;
	}

	/**发送等待中的任务；握手完成但配置未到时由DataFetchListener发送*/
	public void execute() {
		// When connected but not ready, this returns without doing anything, so a call made during
		// the handshake does not open a second socket.
		if (connected.get()) {
			if (ready.get()) {
				fetchData(this, context, failure);
			}
			return;
		}
		// 已有配置时(断线重连)跳过数据请求0
		ResultListener next = ready.get() ? new SecondHandshakeListener(this, failure, context) : new HandshakeListener(this, failure, context);
		final ConnectListener listener = new ConnectListener(this, next, context);
		final PreferenceStore store = new PreferenceStore(context);
		// The empty default means no extra address is stored.
		String ip = store.getValue("extra_ip", "");
		// 有extra地址时直接连Job Server，否则先连主服务器
		final CompletedCallback direct = ip.equals("") ? null : new HandshakeCallback(this, context, listener);
		String host = direct == null ? BmobUtils.getHost(true) : ip;
		// The stored extra port is parsed as an int; the main-server host and port come from
		// system properties through BmobUtils.
		int port = direct == null ? BmobUtils.getPort() : Integer.parseInt(store.getValue("extra_port", "0"));
		// The callback runs on SocketClient's background thread, not on the caller's thread.
		client.connect(host, port, new CompletedCallback() {
			@Override
			public void onCompleted(Exception exception, Connection connection) {
				if (exception != null) {
					// Dropping the stored extra address makes the next execute fall back to the
					// main server.
					store.remove("extra_ip");
					store.remove("extra_port");
					failure.onFailure(ErrorCode.SDK_ERROR_CONNECT_SOCKET_FAIL.getValue(), ErrorCode.getMessage(ErrorCode.SDK_ERROR_CONNECT_SOCKET_FAIL));
				} else if (direct != null) {
					// Hands the connection on with a null exception, which marks a successful
					// connect.
					direct.onCompleted(null, connection);
				} else {
					// The one-hand packet goes out before the data handler is set; the reply waits
					// in the socket until setDataHandler starts the read thread on its first call.
					connection.send(CommandManager.getInstance(context).createOneHandTask(listener).getData());
					connection.setDataHandler(new SocketDataHandler(context, (SocketConnection) connection));
				}
			}
		});
	}

	/**移除等待中的上传/下载任务，都回调失败(连接失败或断开时)*/
	public void failTransfers(int code, String message) {
		// Each removed task's listener is cast to BaseListener and told through ErrorNotifier on
		// the main thread, because this can run on a socket thread.
		for (CommandTask task : CommandManager.getInstance(context).removeTransfers()) {
			BaseCommand.postToMainThread(new ErrorNotifier(this, (BaseListener) task.getListener(), code, message));
		}
	}

	/**把等待中的上传/下载任务发出去*/
	static void fetchData(SocketConnector owner, Context context, ActionListener callback) {
		// Reads mSocket once so the same connection is checked and then used for every send.
		SocketConnection socket = owner.mSocket;
		if (socket == null || !socket.isOpen()) {
			callback.onFailure(ErrorCode.SDK_ERROR_CONNECT_SOCKET_FAIL.getValue(), ErrorCode.getMessage(ErrorCode.SDK_ERROR_CONNECT_SOCKET_FAIL));
			return;
		}
		// Tasks are written in the order takeNewTasks returns them; send handles IO errors itself
		// by closing the socket, so this loop reports no failure.
		for (CommandTask task : CommandManager.getInstance(context).takeNewTasks()) {
			socket.send(task.getData());
		}
	}
}
