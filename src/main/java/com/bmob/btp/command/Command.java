/*
 * Contract for one socket exchange: started with a context, connection and task, then polled for
 * completion or cancelled.
 */
package com.bmob.btp.command;

import android.content.Context;

import com.bmob.btp.dispatch.CommandTask;
import com.bmob.net.socket.SocketConnection;

/**命令。每一条命令为一次交互操作。*/
public interface Command {

	public int getCommandType();
	public void start(Context context,SocketConnection socket, CommandTask task);
	public boolean isFinished();
	public void cancel();

}
