/*
 * Reports one progress value for a named file to DownloadListener.onProgress when run. Values are
 * fixed at construction, so each posted instance reports a snapshot; a null listener does nothing.
 */
package com.bmob.btp.command;

import com.bmob.btp.listener.DownloadListener;

final class ProgressRunnable implements Runnable {
    private final DownloadListener callback;
    private final String fileName;
    private final int progress;

    ProgressRunnable(final BaseCommand baseCommand, final DownloadListener callback, final String fileName, final int progress) {
        this.callback = callback;
        this.fileName = fileName;
        this.progress = progress;
    }

    @Override
    public final void run() {
        if (this.callback != null) {
            this.callback.onProgress(this.fileName, this.progress);
        }
    }
}
