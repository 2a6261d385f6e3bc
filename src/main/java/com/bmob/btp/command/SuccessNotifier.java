/*
 * Calls ActionListener.onSuccess when run, unless the listener is null; run is final, so
 * subclasses only narrow the listener type.
 */
package com.bmob.btp.command;

import com.bmob.btp.listener.ActionListener;

class SuccessNotifier implements Runnable {
    private final ActionListener listener;

    SuccessNotifier(final BaseCommand command, final ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (this.listener != null) {
            this.listener.onSuccess();
        }
    }
}
