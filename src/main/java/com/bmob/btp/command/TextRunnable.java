/*
 * Delivers one string to MessageListener.onSuccess when run; a null listener is skipped and the
 * command argument is discarded.
 */
package com.bmob.btp.command;

import com.bmob.btp.listener.MessageListener;

final class TextRunnable implements Runnable {
    private final MessageListener callback;
    private final String text;

    TextRunnable(final BaseCommand baseCommand, final MessageListener callback, final String text) {
        this.callback = callback;
        this.text = text;
    }

    @Override
    public final void run() {
        if (this.callback != null) {
            this.callback.onSuccess(this.text);
        }
    }
}
