/*
 * Delivers a finished download's local path to DownloadListener.onSuccess when run; a null
 * listener is skipped and the command argument is not kept.
 */
package com.bmob.btp.command;

import com.bmob.btp.listener.DownloadListener;

final class CompleteRunnable implements Runnable {
    private final DownloadListener callback;
    private final String path;

    CompleteRunnable(final BaseCommand baseCommand, final DownloadListener callback, final String path) {
        this.callback = callback;
        this.path = path;
    }

    @Override
    public final void run() {
        if (this.callback != null) {
            this.callback.onSuccess(this.path);
        }
    }
}
