package com.bmob.btp.command;

import android.content.Context;

import com.bmob.btp.constant.StatusCode;
import com.bmob.btp.handler.SocketDataHandler;
import com.bmob.btp.protocol.model.JobServerInfo;
import com.bmob.btp.task.Task;
import com.bmob.btp.task.TaskManager;
import com.bmob.d.a.a.c;
import com.bmob.d.a.w;
import com.bmob.d.a.y;
import com.bmob.utils.BmobLog;

final class JobServerConnectCallback implements c {
    private final Context context;
    private final JobServerInfo response;
    private OneHandCommand command;

    JobServerConnectCallback(final OneHandCommand command, final Context context, final JobServerInfo response) {
        this.command = command;
        this.context = context;
        this.response = response;
    }

    @Override
    public final void a(final Exception e, final w socket) {
        if (e == null) {
            this.command.connection.d();
            BmobLog.i("command:One-->连接Job Server成功:");
            Task clientTask = TaskManager.getInstance(context).findClientTask();
            if (clientTask == null) {
                clientTask = TaskManager.getInstance(context).createClientTask(this.response, this.command.callback);
            }
            socket.a(clientTask.toByteBuffer());
            socket.a(new SocketDataHandler(this.context, (y) socket));

        } else {
            BmobLog.i("command:One-->连接Job Server失败 = " + e.getMessage());

            //回调错误
            if (this.command.callback != null) {
                this.command.callback.onFailure(StatusCode.SDK_ERROR_CONNECT_JOB_SERVER_FAIL.getValue(), StatusCode.messageOf(StatusCode.SDK_ERROR_CONNECT_JOB_SERVER_FAIL));
            }
        }
    }
}
