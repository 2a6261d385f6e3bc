/*
 * Sends an integer progress value to SliceListener.onProgress when run; nothing happens for a null
 * listener, and the command argument is not kept.
 */
package com.bmob.btp.command;

import com.bmob.btp.listener.SliceListener;

final class SliceProgressNotifier implements Runnable {
    private final SliceListener listener;
    private final int progress;

    SliceProgressNotifier(final BaseCommand command, final SliceListener listener, final int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public final void run() {
        if (this.listener != null) {
            this.listener.onProgress(this.progress);
        }
    }
}
