/*
 * Main-thread task that delivers one failure code and message to an ErrorListener, and does
 * nothing when the listener is null; the command passed to the constructor is not stored.
 */
package com.bmob.btp.command;

import com.bmob.btp.listener.ErrorListener;

final class ErrorRunnable implements Runnable {
    private final ErrorListener callback;
    private final int code;
    private final String message;

    ErrorRunnable(final BaseCommand baseCommand, final ErrorListener callback, final int code, final String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        if (this.callback != null) {
            this.callback.onFailure(this.code, this.message);
        }
    }
}
