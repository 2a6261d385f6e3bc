/*
 * Posts an integer to an upload listener's onProgress when run, and does nothing for a null
 * listener; the command argument is accepted but not kept.
 */
package com.bmob.btp.command;

import com.bmob.btp.listener.UploadListener;

final class CodeRunnable implements Runnable {
    private final UploadListener callback;
    private final int code;

    CodeRunnable(final BaseCommand baseCommand, final UploadListener callback, final int code) {
        this.callback = callback;
        this.code = code;
    }

    @Override
    public final void run() {
        if (this.callback != null) {
            this.callback.onProgress(this.code);
        }
    }
}
