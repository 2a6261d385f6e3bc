/*
 * Main-thread task that passes one Response to a ResponseListener with false as the first
 * argument, and skips the call when the listener is null; the command given to the constructor is
 * not kept.
 */
package com.bmob.btp.command;

import com.bmob.btp.listener.ResponseListener;
import com.bmob.btp.protocol.model.Response;

final class ResultRunnable implements Runnable {
    private final ResponseListener callback;
    private final Response response;

    ResultRunnable(final BaseCommand baseCommand, final ResponseListener callback, final Response response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public final void run() {
        if (this.callback != null) {
            this.callback.onResponse(false, this.response);
        }
    }
}
