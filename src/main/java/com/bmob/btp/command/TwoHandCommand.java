/*
 * Handles the second handshake response. On success it sends a network-IP request and then an
 * extra-address request over the connection, or marks both tasks FAILED if the connection is
 * closed. It then tells the ConnectCallback listener that the connection is ready and queues an
 * upload of every cached file. A bad status or a parse error also goes to the listener through
 * onConnected, carrying that status or a parse-error code instead of success.
 */
package com.bmob.btp.command;

import android.content.Context;

import cn.bmob.v3.helper.bytes.ByteUtils;

import com.bmob.btp.cache.CacheFile;
import com.bmob.btp.protocol.Endpoint;
import com.bmob.btp.protocol.ErrorCode;
import com.bmob.btp.listener.ConnectCallback;
import com.bmob.btp.packet.ResponsePacket;
import com.bmob.btp.protocol.model.CacheChunk;
import com.bmob.btp.dispatch.CommandTask;
import com.bmob.btp.dispatch.CommandManager;
import com.bmob.btp.dispatch.TaskStatus;
import com.bmob.net.socket.SocketConnection;
import com.bmob.db.CacheDatabase;
import com.bmob.utils.BmobLog;
import com.bmob.utils.BmobUtils;

import java.util.List;

/**
 * 握手命令
 */
public class TwoHandCommand extends BaseCommand {
    private ResponsePacket request;
    private ConnectCallback callback;
    private Context context;

    /**
     * For each cached file, reads its stored chunks and saves them again under the same id, then
     * asks CommandManager to upload them on this connection. The CacheCleanCallback deletes the
     * file's cache rows once its upload succeeds.
     */
    private void uploadCachedFiles(Context context, SocketConnection connection) {
        List<CacheFile> fileInfos = BmobUtils.getCacheFiles(context, true);
        if (fileInfos.size() > 0) {
            for (int i = 0, length = fileInfos.size(); i < length; i++) {
                CacheFile f = fileInfos.get(i);
                List<CacheChunk> cacheInfos = CacheDatabase.getInstance(context).getChunks(f.getId());
                CacheDatabase.getInstance(context).saveChunks(f.getId(), cacheInfos);
                CommandManager.getInstance(context).uploadCache(connection, f.getPath(), cacheInfos, new CacheCleanCallback(this, context, f));

            }
        }
    }


    @Override
    public final int getCommandType() {
        return this.request.getCommandType();
    }

    @Override
    public final void start(final Context c, final SocketConnection connection, final CommandTask task) {
        this.context = c;
        this.request = task.getResponse();
        this.callback = (ConnectCallback) task.getListener();
        try {
            byte[] b = this.request.getData();
            byte[] sb = new byte[2];
            for (int k = 0; k < 2; k++) {
                sb[k] = b[k];
            }
            int status = ByteUtils.toInt(sb) + 30000;
            BmobLog.i("command:Two hand返回码= " + status);
            ErrorCode s = ErrorCode.fromValue(status);

            if (s == ErrorCode.Success) {
                CommandTask networkIpTask = CommandManager.getInstance(c).createNetworkIpTask();
                CommandTask extraAddressTask = CommandManager.getInstance(c).createExtraAddressTask(null);
                // Both requests go out on this connection in order: network IP first, then extra
                // addresses.
                if (connection != null && connection.isOpen()) {
                    connection.send(networkIpTask.getData());
                    connection.send(extraAddressTask.getData());
                } else {
                    networkIpTask.setStatus(TaskStatus.FAILED);
                    extraAddressTask.setStatus(TaskStatus.FAILED);
                }

                // The listener is called on the calling thread, not through postToMainThread. It
                // runs after the two requests are sent and before cached uploads are queued.
                if (this.callback != null) {
                    this.callback.onConnected(connection, status, "success");
                }
                // Called whether or not the connection check above passed.
                uploadCachedFiles(c, connection);
            } else {
                BmobLog.i("command:Two hand返回错误：" + status);
                //回调错误
                if (this.callback != null) {
                    // On a non-success status, onConnected still fires with the mapped ErrorCode
                    // message; no requests are sent and no cache uploads start.
                    this.callback.onConnected(connection, status, ErrorCode.getMessage(s));
                }
            }

        } catch (Exception e) {
            BmobLog.i("command:Two hand：" + e);
            //回调错误
            if (this.callback != null) {
                this.callback.onConnected(connection, ErrorCode.SDK_ERROR_PARSE_EXCEPTION.getValue(), e.getMessage());
            }
        }
    }


    @Override
    public final Endpoint getEndpoint() {
        return this.request.getEndpoint();
    }

    @Override
    public final boolean isFinished() {
        // Always true, because the handshake ends with this single response.
        return true;
    }

    @Override
    public final void cancel() {
        CommandManager.getInstance(context).removeTask(getCommandType(), getEndpoint());
    }
}
