/*
 * Passes a BmobFile to FileUrlListener.onSuccess when run, skipping a null listener; the command
 * passed to the constructor is ignored.
 */
package com.bmob.btp.command;

import cn.bmob.v3.datatype.BmobFile;

import com.bmob.btp.listener.FileUrlListener;

final class FileUrlNotifier implements Runnable {
    private final FileUrlListener listener;
    private final BmobFile file;

    FileUrlNotifier(final BaseCommand command, final FileUrlListener listener, final BmobFile file) {
        this.listener = listener;
        this.file = file;
    }

    @Override
    public final void run() {
        if (this.listener != null) {
            this.listener.onSuccess(this.file);
        }
    }
}
