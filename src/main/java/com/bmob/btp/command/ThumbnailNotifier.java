/*
 * Hands a thumbnail's file name and URL to ThumbnailListener.onSuccess when run. Both are fixed at
 * construction; a null listener is skipped and the command is not stored.
 */
package com.bmob.btp.command;

import com.bmob.btp.listener.ThumbnailListener;

final class ThumbnailNotifier implements Runnable {
    private final ThumbnailListener listener;
    private final String fileName;
    private final String url;

    ThumbnailNotifier(final BaseCommand command, final ThumbnailListener listener, final String fileName, final String url) {
        this.listener = listener;
        this.fileName = fileName;
        this.url = url;
    }

    @Override
    public final void run() {
        if (this.listener != null) {
            this.listener.onSuccess(this.fileName, this.url);
        }
    }
}
