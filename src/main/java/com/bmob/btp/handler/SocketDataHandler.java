/*
 * Routes each received packet to the task waiting for it. The task is looked up by request number
 * and endpoint, its command processes the reply, and the task is dropped once the command reports
 * it finished. onClose turns a lost connection into failure callbacks for pending transfers.
 */
package com.bmob.btp.handler;

import android.content.Context;

import com.bmob.btp.command.Command;
import com.bmob.btp.command.CommandRegistry;
import com.bmob.btp.dispatch.CommandManager;
import com.bmob.btp.dispatch.CommandTask;
import com.bmob.btp.packet.ResponsePacket;
import com.bmob.btp.protocol.ErrorCode;
import com.bmob.connect.SocketConnector;
import com.bmob.net.socket.SocketConnection;
import com.bmob.utils.BmobLog;

/**把收到的数据包交给等待它的任务的命令处理*/
public class SocketDataHandler {
	private final Context context;
	private final SocketConnection connection;

	public SocketDataHandler(Context context, SocketConnection connection) {
		this.context = context;
		this.connection = connection;
	}

	public void onPacket(ResponsePacket packet) {
		CommandManager manager = CommandManager.getInstance(context);
		CommandTask task = manager.getTask(packet.getCommandType(), packet.getEndpoint());
		// Replies with no matching task, e.g. after removal, are logged and dropped.
		if (task == null) {
			BmobLog.i("没有等待此返回的任务：" + packet.getCommandType() + "," + packet.getEndpoint());
			return;
		}
		try {
			// 同一任务的后续返回仍由第一次返回时创建的命令处理
			Command command = task.getCommand();
			if (command == null) {
				command = CommandRegistry.createCommand(packet.getEndpoint());
				task.setCommand(command);
			}
			// Stored before start, since the command receives only the task and reads the reply
			// from it.
			task.setResponse(packet);
			command.start(context, connection, task);
			// An unfinished task stays in the table for further replies.
			if (command.isFinished()) {
				manager.removeTask(packet.getCommandType(), packet.getEndpoint());
			}
		} catch (Exception e) {
			// Exceptions are only logged, and the task stays in the table.
			BmobLog.i("处理返回数据出错：" + e);
		}
	}

	/**连接断开：等待中的上传/下载都回调失败*/
	public void onClose() {
		SocketConnector.getInstance(context).failTransfers(ErrorCode.SDK_ERROR_CONNECT_SOCKET_FAIL.getValue(),
				ErrorCode.getMessage(ErrorCode.SDK_ERROR_CONNECT_SOCKET_FAIL));
	}
}
