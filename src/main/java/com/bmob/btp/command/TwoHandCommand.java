package com.bmob.btp.command;

import android.content.Context;

import cn.bmob.v3.util.codec.ByteCodec;

import com.bmob.btp.cache.CacheFile;
import com.bmob.btp.constant.Endpoint;
import com.bmob.btp.constant.StatusCode;
import com.bmob.btp.listener.HandshakeListener;
import com.bmob.btp.listener.SimpleListener;
import com.bmob.btp.protocol.Packet;
import com.bmob.btp.protocol.model.CacheChunk;
import com.bmob.btp.task.Task;
import com.bmob.btp.task.TaskManager;
import com.bmob.btp.task.TaskState;
import com.bmob.d.a.y;
import com.bmob.db.CacheDatabase;
import com.bmob.utils.BmobLog;
import com.bmob.utils.BmobUtils;

import java.util.List;

/**
 * 握手命令
 */
public class TwoHandCommand extends BaseCommand {
    private Packet request;
    private HandshakeListener callback;
    private Context context;

    private void queryServers(Context context, y connection) {
        List<CacheFile> fileInfos = BmobUtils.getCacheFiles(context, true);
        if (fileInfos.size() > 0) {
            for (int i = 0, length = fileInfos.size(); i < length; i++) {
                CacheFile f = fileInfos.get(i);
                List<CacheChunk> cacheInfos = CacheDatabase.getInstance(context).getChunks(f.getId());
                CacheDatabase.getInstance(context).saveChunks(f.getId(), cacheInfos);
                TaskManager.getInstance(context).uploadCache(connection, f.getPath(), cacheInfos, new CacheCleanCallback(this, context, f));

            }
        }
    }


    @Override
    public final int getCommandType() {
        return this.request.getCommandType();
    }

    @Override
    public final void start2(final Context c, final y connection, final Task task) {
        this.context = c;
        this.request = task.getPacket();
        this.callback = (HandshakeListener) task.getCallback();
        try {
            byte[] b = this.request.getData();
            byte[] sb = new byte[2];
            for (int k = 0; k < 2; k++) {
                sb[k] = b[k];
            }
            int status = ByteCodec.toInt(sb) + 30000;
            BmobLog.i("command:Two hand返回码= " + status);
            StatusCode s = StatusCode.fromValue(status);

            if (s == StatusCode.Success) {
                Task socketClient = TaskManager.getInstance(c).createSocketClientTask();
                Task socketServer = TaskManager.getInstance(c).createSocketServerTask((SimpleListener) null);
                if (connection != null && connection.f()) {
                    connection.a(socketClient.toByteBuffer());
                    connection.a(socketServer.toByteBuffer());
                } else {
                    socketClient.setState(TaskState.FAILED);
                    socketServer.setState(TaskState.FAILED);
                }

                if (this.callback != null) {
                    this.callback.onHandshake(connection, status, "success");
                }
                queryServers(c, connection);
            } else {
                BmobLog.i("command:Two hand返回错误：" + status);
                //回调错误
                if (this.callback != null) {
                    this.callback.onHandshake(connection, status, StatusCode.messageOf(s));
                }
            }

        } catch (Exception e) {
            BmobLog.i("command:Two hand：" + e);
            //回调错误
            if (this.callback != null) {
                this.callback.onHandshake(connection, StatusCode.SDK_ERROR_PARSE_EXCEPTION.getValue(), e.getMessage());
            }
        }
    }


    @Override
    public final Endpoint getEndpoint() {
        return this.request.getEndpoint();
    }

    @Override
    public final boolean isFinished() {
        return true;
    }

    @Override
    public final void cancel() {
        TaskManager.getInstance(context).removeCommand(getCommandType(), getEndpoint());
    }
}
