/*
 * Handles the base contract that concrete commands extend, supplying inert defaults for start,
 * command type, endpoint and cancel, plus a set of post helpers. Each post helper wraps one
 * listener call in a small Runnable and passes it to postToMainThread, so listener callbacks run
 * on the Android main thread whichever socket thread produced them. Subclasses set the shared
 * finished flag to report completion through isFinished.
 */
package com.bmob.btp.command;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.datatype.BmobFile;

import com.bmob.btp.protocol.Endpoint;
import com.bmob.btp.listener.DownloadListener;
import com.bmob.btp.listener.ErrorListener;
import com.bmob.btp.listener.MessageListener;
import com.bmob.btp.listener.ResponseListener;
import com.bmob.btp.listener.UploadListener;
import com.bmob.btp.protocol.model.Response;
import com.bmob.btp.dispatch.CommandTask;
import com.bmob.net.socket.SocketConnection;

/**
 * Command的基类，定义了Command发布的方法
 */
public class BaseCommand implements Command {
    /**
     * Volatile because a subclass may write it on the socket thread while isFinished is read from
     * another thread.
     */
    protected volatile boolean finished = false;

    @Override
    public void start(Context c, SocketConnection connection, CommandTask task) {

    }


    @Override
    public int getCommandType() {
        // 0 is the default type; subclasses override it with the type carried by their response
        // packet.
        return 0;
    }

    public Endpoint getEndpoint() {
        return null;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void cancel() {

    }

    public final void postError(final ErrorListener callback, final int errorCode, final String error) {
        postToMainThread(new ErrorRunnable(this, callback, errorCode, error));
    }

    public final void postProgress(final DownloadListener callback, final String fileName, final int progress) {
        postToMainThread(new ProgressRunnable(this, callback, fileName, progress));
    }

    public final void postCode(final UploadListener callback, final int code) {
        postToMainThread(new CodeRunnable(this, callback, code));
    }

    public final void postFile(final UploadListener callback, final String fileName, final String url, final BmobFile bmobFile) {
        postToMainThread(new FileRunnable(this, callback, fileName, url, bmobFile));
    }

    public final void postResult(final ResponseListener callback, final Response response) {
        postToMainThread(new ResultRunnable(this, callback, response));
    }

    public final void postText(final String text, final MessageListener callback) {
        postToMainThread(new TextRunnable(this, callback, text));
    }


    /**
     * A new Handler on the main Looper is made for each call, and the runnable runs later, so
     * callers return before the listener fires.
     */
    public static void postToMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

}
