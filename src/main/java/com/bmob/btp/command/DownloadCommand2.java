package com.bmob.btp.command;

import android.content.Context;

import cn.bmob.v3.util.codec.ByteCodec;

import com.bmob.btp.constant.DownloadType;
import com.bmob.btp.constant.Endpoint;
import com.bmob.btp.constant.StatusCode;
import com.bmob.btp.download.DownloadManager;
import com.bmob.btp.listener.DownloadListener;
import com.bmob.btp.protocol.Packet;
import com.bmob.btp.protocol.RequestPacket;
import com.bmob.btp.protocol.model.DownloadHeader;
import com.bmob.btp.protocol.model.FileInfo;
import com.bmob.btp.task.Task;
import com.bmob.btp.task.TaskManager;
import com.bmob.btp.task.TaskState;
import com.bmob.d.a.y;
import com.bmob.utils.BmobLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * 此过程需要保持一个长连接
 */
public class DownloadCommand2 extends BaseCommand {
    private Context context;
    private DownloadManager downloadTask;
    private Task state;
    private int status = 0;
    private DownloadHeader header;
    private Packet request;
    private DownloadListener callback;
    private y connection;

    private void sendPacket(int packetType, int startPoint) {
        try {
            RequestPacket p = new RequestPacket((short) getCommandType(), getEndpoint(), this.downloadTask.buildRequest(packetType, startPoint));
            ByteBuffer packet = p.toByteBuffer();
            if (connection != null && connection.f()) {
                connection.a(packet);
            } else {
                state.setState(TaskState.FAILED);
                postError(callback, StatusCode.SDK_ERROR_CONNECT_SOCKET_FAIL.getValue(), StatusCode.messageOf(StatusCode.SDK_ERROR_CONNECT_SOCKET_FAIL));
            }

        } catch (Exception e) {
            BmobLog.i("notifyServer--->type = " + packetType + "错误异常：" + e.getMessage());
        }
    }


    private void handleChunk(byte[] b) {
        int mode = this.downloadTask.getFileInfo().getSequenceType();
        int csLength = 2;
        if (mode == 1) {
            csLength = 4;
        }
        byte[] cs = new byte[csLength];
        //获取序列号
        for (int k = 0; k < cs.length; k++) {
            cs[k] = b[k + 3];
        }
        int sequenceNumber = ByteCodec.toInt(cs);
        RandomAccessFile raf = null;
        try {

            raf = new RandomAccessFile(this.downloadTask.getFilePath(), "rw");
            long offset = sequenceNumber * this.downloadTask.getChunkSize();
            raf.skipBytes((int) offset);
            byte[] contentByface = new byte[b.length - 3 - cs.length];
            //获取信息
            for (int k = 0; k < contentByface.length; k++) {
                contentByface[k] = b[k + 3 + cs.length];
            }
            int writeSize = contentByface.length;
            if (this.downloadTask.getCompressType() == 1) {
                ByteArrayInputStream bais = new ByteArrayInputStream(contentByface);
                GZIPInputStream gzipis = new GZIPInputStream(bais);
                byte[] data = new byte[this.downloadTask.getChunkSize()];
                while (true) {
                    writeSize = gzipis.read(data, 0, this.downloadTask.getChunkSize());
                    if (writeSize == -1)
                        break;
                    raf.write(data, 0, writeSize);
                }
                // 关闭输入流
                gzipis.close();
            } else {
                raf.write(contentByface, 0, contentByface.length);
            }
            this.downloadTask.markChunk(sequenceNumber);
            double percent = ((sequenceNumber + 1) == this.downloadTask.getChunkCount()) ? 1 : this.downloadTask.getChunkSize() * sequenceNumber / (double) this.downloadTask.getFileSize();
            int progress = (int) (percent * 100);
            if (progress >= 100) {
                progress = 99;
            }
            postProgress(callback, this.downloadTask.getFilePath(), progress);

        } catch (Exception e) {
            // 忽略写入错误
        } finally {
            if (this.downloadTask.isComplete()) {
                onComplete();
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {

                }
            }
        }

    }

    /**
     * 回调成功
     */
    private void onComplete() {
        postProgress(callback, this.downloadTask.getFilePath(), 100);
        postToMainThread(new CompleteRunnable(this, callback, this.downloadTask.getFilePath()));
        sendPacket(DownloadType.FINISH, this.downloadTask.getChunkIndex());
        this.downloadTask.reset();
        this.finished = true;
        this.state.setState(TaskState.FINISHED);
        TaskManager.getInstance(context).removeCommand(getCommandType(), getEndpoint());
    }

    @Override
    public final int getCommandType() {
        return this.request.getCommandType();
    }

    @Override
    public final void start2(final Context c, final y connection, final Task task) {
        this.context = c;
        this.downloadTask = DownloadManager.getInstance(c);
        this.state = task;
        this.request = task.getPacket();
        this.callback = (DownloadListener) task.getCallback();
        this.header = (DownloadHeader) task.getHeader();
        this.downloadTask.setHeader(this.header);
        this.connection = connection;
        try {
            byte[] b = this.request.getData();
            byte[] sb = new byte[2];
            for (int k = 0; k < 2; k++) {
                sb[k] = b[k];
            }

            byte method = b[2];
            int status = ByteCodec.toInt(sb) + 30000;
            StatusCode s = StatusCode.fromValue(status);
            if (s == StatusCode.Success) {
                switch (method) {
                    case 0:
                        String json;
                        byte[] contentByface = new byte[b.length - 3];
                        //获取信息
                        for (int k = 0; k < contentByface.length; k++) {
                            contentByface[k] = b[k + 3];
                        }
                        json = ByteCodec.toText(contentByface);
                        BmobLog.i("CommandDownload 接收到的文件握手信息：" + json);
                        FileInfo fs = new FileInfo(new JSONObject(json));
                        this.downloadTask.setFileInfo(fs);
                        this.downloadTask.prepare();
                        status = this.header.getType();
                        this.state.setState(TaskState.RUNNING);
                        this.status = status;
                        int offset = 0;
                        if (this.status == DownloadType.START) {
                            offset = 0;
                        } else if (this.status == DownloadType.RETRY) {
                            offset = this.downloadTask.getOffset();
                        } else if (this.status == DownloadType.RESUME) {
                            offset = this.downloadTask.getOffset();
                        }
                        sendPacket(DownloadType.START, offset);
                        break;
                    default:
                        handleChunk(b);
                        break;
                }
            } else {
                BmobLog.i("CommandDownload-->状态码错误：" + status);
                //回调错误
                postError(callback, status, StatusCode.messageOf(s));
            }

        } catch (Exception e) {
            BmobLog.i("CommandDownload-->解析数据包错误：" + e);
            postError(callback, StatusCode.SDK_ERROR_PARSE_EXCEPTION.getValue(), e.getMessage());
        }
    }


    @Override
    public final Endpoint getEndpoint() {
        return this.request.getEndpoint();
    }

    @Override
    public final boolean isFinished() {
        return this.finished;
    }

    @Override
    public final void cancel() {

    }
}
