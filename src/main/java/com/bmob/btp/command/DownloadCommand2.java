/*
 * Handles download responses that arrive one packet at a time on a long-lived socket. Each packet
 * has a two-byte status and a method byte. Method 0 is the handshake: its file-info JSON primes
 * the shared DownloadManager, and a START request is sent from offset 0, or from the manager's
 * stored offset for retry and resume. Any other method carries a data chunk, which handleChunk
 * writes at its own position in the target file. When the manager reports completion, onComplete
 * reports 100 percent, sends FINISH, resets the manager and removes the task from CommandManager.
 */
package com.bmob.btp.command;

import android.content.Context;

import cn.bmob.v3.helper.bytes.ByteUtils;

import com.bmob.btp.constant.DownloadType;
import com.bmob.btp.protocol.Endpoint;
import com.bmob.btp.protocol.ErrorCode;
import com.bmob.btp.download.DownloadManager;
import com.bmob.btp.listener.DownloadListener;
import com.bmob.btp.packet.ResponsePacket;
import com.bmob.btp.packet.ChunkPacket;
import com.bmob.btp.protocol.model.DownloadHeader;
import com.bmob.btp.packet.body.FileInfo;
import com.bmob.btp.dispatch.CommandTask;
import com.bmob.btp.dispatch.CommandManager;
import com.bmob.btp.dispatch.TaskStatus;
import com.bmob.net.socket.SocketConnection;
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
    private CommandTask state;
    private int status = 0;
    private DownloadHeader header;
    private ResponsePacket request;
    private DownloadListener callback;
    private SocketConnection connection;

    /**
     * Wraps a request that the download manager builds in a ChunkPacket tagged with this command's
     * type and endpoint. A null or closed connection, or any exception while building or sending,
     * marks the task FAILED and reports a socket-connect error to the listener.
     */
    private void sendPacket(int packetType, int startPoint) {
        try {
            ChunkPacket p = new ChunkPacket((short) getCommandType(), getEndpoint(), this.downloadTask.buildRequest(packetType, startPoint));
            ByteBuffer packet = p.toBuffer();
            if (connection != null && connection.isOpen()) {
                connection.send(packet);
            } else {
                state.setStatus(TaskStatus.FAILED);
                postError(callback, ErrorCode.SDK_ERROR_CONNECT_SOCKET_FAIL.getValue(), ErrorCode.getMessage(ErrorCode.SDK_ERROR_CONNECT_SOCKET_FAIL));
            }

        } catch (Exception e) {
            BmobLog.i("notifyServer--->type = " + packetType + "错误异常：" + e.getMessage());
            state.setStatus(TaskStatus.FAILED);
            postError(callback, ErrorCode.SDK_ERROR_CONNECT_SOCKET_FAIL.getValue(), ErrorCode.getMessage(ErrorCode.SDK_ERROR_CONNECT_SOCKET_FAIL));
        }
    }


    /**
     * Chunk layout is two status bytes, one method byte, then a sequence number of 2 bytes (4 when
     * the file info's sequence type is 1), then the payload. Example: with a 2-byte sequence and a
     * chunk size of 1024, sequence 3 starts its payload at index 5 and is written from file byte
     * 3072, so chunks can arrive in any order.
     */
    private void handleChunk(byte[] b) {
        int sequenceType = this.downloadTask.getFileInfo().getSequenceType();
        int sequenceLength = 2;
        if (sequenceType == 1) {
            sequenceLength = 4;
        }
        byte[] sequenceBytes = new byte[sequenceLength];
        //获取序列号
        for (int k = 0; k < sequenceBytes.length; k++) {
            sequenceBytes[k] = b[k + 3];
        }
        int sequenceNumber = ByteUtils.toInt(sequenceBytes);
        RandomAccessFile raf = null;
        try {

            // Mode "rw" creates the file if it is absent and keeps existing bytes, so chunks
            // written earlier survive when later chunks reopen the file.
            raf = new RandomAccessFile(this.downloadTask.getFilePath(), "rw");
            long offset = sequenceNumber * this.downloadTask.getChunkSize();
            raf.skipBytes((int) offset);
            byte[] content = new byte[b.length - 3 - sequenceBytes.length];
            //获取信息
            for (int k = 0; k < content.length; k++) {
                content[k] = b[k + 3 + sequenceBytes.length];
            }
            int writeSize = content.length;
            // Compress type 1 marks a gzip payload. It is inflated into a buffer one chunk size
            // long, and each read is written directly after the previous one, so one chunk may
            // take several reads.
            if (this.downloadTask.getCompressType() == 1) {
                ByteArrayInputStream bais = new ByteArrayInputStream(content);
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
                raf.write(content, 0, content.length);
            }
            // The chunk is marked before progress is computed and before the completion check in
            // the finally block.
            this.downloadTask.markChunk(sequenceNumber);
            // Progress comes from this chunk's index, not from a count of received chunks, and the
            // last index gives 1. Example: a chunk size of 1024, a file size of 10240 and sequence
            // 4 give 4096 / 10240 = 0.4, so 40.
            double percent = ((sequenceNumber + 1) == this.downloadTask.getChunkCount()) ? 1 : this.downloadTask.getChunkSize() * sequenceNumber / (double) this.downloadTask.getFileSize();
            int progress = (int) (percent * 100);
            // Capped at 99 so that only onComplete reports 100.
            if (progress >= 100) {
                progress = 99;
            }
            postProgress(callback, this.downloadTask.getFilePath(), progress);

        } catch (Exception e) {
            // 写入或解压失败：任务失败并结束，不再处理后续分块
            this.state.setStatus(TaskStatus.FAILED);
            // Marks the command done even though the download failed, so the dispatcher stops
            // routing chunks to it.
            this.finished = true;
            postError(callback, ErrorCode.SDK_ERROR_PARSE_EXCEPTION.getValue(), e.getMessage());
        } finally {
            // Runs after a failure as well, so completion is still handled whenever the manager
            // reports it; this happens before the file is closed.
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
        // Progress 100 and completion are queued to the main thread before FINISH is sent, and the
        // FINISH request is built from the manager's chunk index before reset is called.
        postProgress(callback, this.downloadTask.getFilePath(), 100);
        postToMainThread(new CompleteRunnable(this, callback, this.downloadTask.getFilePath()));
        sendPacket(DownloadType.FINISH, this.downloadTask.getChunkIndex());
        this.downloadTask.reset();
        this.finished = true;
        this.state.setStatus(TaskStatus.FINISHED);
        CommandManager.getInstance(context).removeTask(getCommandType(), getEndpoint());
    }

    @Override
    public final int getCommandType() {
        return this.request.getCommandType();
    }

    @Override
    public final void start(final Context c, final SocketConnection connection, final CommandTask task) {
        this.context = c;
        this.downloadTask = DownloadManager.getInstance(c);
        this.state = task;
        this.request = task.getResponse();
        this.callback = (DownloadListener) task.getListener();
        this.header = (DownloadHeader) task.getBody();
        this.downloadTask.setHeader(this.header);
        this.connection = connection;
        try {
            byte[] b = this.request.getData();
            byte[] statusBytes = new byte[2];
            for (int k = 0; k < 2; k++) {
                statusBytes[k] = b[k];
            }

            byte method = b[2];
            // The status word is offset by 30000 before the ErrorCode lookup; the other commands
            // in this package read status the same way.
            int status = ByteUtils.toInt(statusBytes) + 30000;
            ErrorCode error = ErrorCode.fromValue(status);
            if (error == ErrorCode.Success) {
                switch (method) {
                    case 0:
                        String json;
                        byte[] content = new byte[b.length - 3];
                        //获取信息
                        for (int k = 0; k < content.length; k++) {
                            content[k] = b[k + 3];
                        }
                        json = ByteUtils.toText(content);
                        BmobLog.i("CommandDownload 接收到的文件握手信息：" + json);
                        FileInfo fileInfo = new FileInfo(new JSONObject(json));
                        this.downloadTask.setFileInfo(fileInfo);
                        // prepare runs after the file info is set and before any offset is read,
                        // because RETRY and RESUME take their offset from the manager.
                        this.downloadTask.prepare();
                        this.state.setStatus(TaskStatus.RUNNING);
                        this.status = this.header.getType();
                        int offset = 0;
                        if (this.status == DownloadType.START) {
                            offset = 0;
                        } else if (this.status == DownloadType.RETRY) {
                            offset = this.downloadTask.getOffset();
                        } else if (this.status == DownloadType.RESUME) {
                            offset = this.downloadTask.getOffset();
                        }
                        // The request type is START in every case; only the offset differs. A
                        // header type matching none of the three starts from 0.
                        sendPacket(DownloadType.START, offset);
                        break;
                    default:
                        handleChunk(b);
                        break;
                }
            } else {
                BmobLog.i("CommandDownload-->状态码错误：" + status);
                //回调错误
                postError(callback, status, ErrorCode.getMessage(error));
            }

        } catch (Exception e) {
            // Parse failures are reported to the listener; the task status and the finished flag
            // are left as they were.
            BmobLog.i("CommandDownload-->解析数据包错误：" + e);
            postError(callback, ErrorCode.SDK_ERROR_PARSE_EXCEPTION.getValue(), e.getMessage());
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
