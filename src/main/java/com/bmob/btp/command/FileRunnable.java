/*
 * Holds an upload's result (the server file name, URL and BmobFile) and hands all three to
 * UploadListener.onSuccess when run. A null listener makes run a no-op, and the command argument
 * is not stored.
 */
package com.bmob.btp.command;

import cn.bmob.v3.datatype.BmobFile;

import com.bmob.btp.listener.UploadListener;

final class FileRunnable implements Runnable {
    private final UploadListener callback;
    private final String fileName;
    private final String url;
    private final BmobFile file;

    FileRunnable(final BaseCommand baseCommand, final UploadListener callback, final String fileName, final String url, final BmobFile file) {
        this.callback = callback;
        this.fileName = fileName;
        this.url = url;
        this.file = file;
    }

    @Override
    public final void run() {
        if (this.callback != null) {
            this.callback.onSuccess(this.fileName, this.url, this.file);
        }
    }
}
