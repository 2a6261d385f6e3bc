/*
 * Completion callback for connecting to the job server that OneHandCommand picked. On success it
 * closes the first connection, then sends CommandManager's pending task if there is one, or else a
 * new client task built from the job-server info and the command's listener. It also installs a
 * SocketDataHandler on the new socket so that later packets are dispatched. On failure it reports
 * a job-server connect error to that listener, if one is set.
 */
package com.bmob.btp.command;

import android.content.Context;

import com.bmob.btp.protocol.ErrorCode;
import com.bmob.btp.handler.SocketDataHandler;
import com.bmob.btp.protocol.model.JobServerInfo;
import com.bmob.btp.dispatch.CommandTask;
import com.bmob.btp.dispatch.CommandManager;
import com.bmob.net.socket.callback.CompletedCallback;
import com.bmob.net.socket.Connection;
import com.bmob.net.socket.SocketConnection;
import com.bmob.utils.BmobLog;

final class JobServerConnectCallback implements CompletedCallback {
    private final Context context;
    private final JobServerInfo response;
    /**
     * Kept so the command's package-private connection and callback can be read when the connect
     * completes.
     */
    private OneHandCommand command;

    JobServerConnectCallback(final OneHandCommand command, final Context context, final JobServerInfo response) {
        this.command = command;
        this.context = context;
        this.response = response;
    }

    @Override
    public final void onCompleted(final Exception e, final Connection socket) {
        if (e == null) {
            // The handshake socket is closed before anything is sent on the new job-server socket.
            this.command.connection.close();
            BmobLog.i("command:One-->连接Job Server成功:");
            CommandTask clientTask = CommandManager.getInstance(context).getPendingTask();
            if (clientTask == null) {
                clientTask = CommandManager.getInstance(context).createClientTask(this.response, this.command.callback);
            }
            socket.send(clientTask.getData());
            socket.setDataHandler(new SocketDataHandler(this.context, (SocketConnection) socket));

        } else {
            BmobLog.i("command:One-->连接Job Server失败 = " + e.getMessage());

            //回调错误
            if (this.command.callback != null) {
                this.command.callback.onFailure(ErrorCode.SDK_ERROR_CONNECT_JOB_SERVER_FAIL.getValue(), ErrorCode.getMessage(ErrorCode.SDK_ERROR_CONNECT_JOB_SERVER_FAIL));
            }
        }
    }
}
