/*
 * Continuation used when no network IP is stored yet. When the IP request succeeds, it builds a
 * CacheFile from the saved connection, the cache-server address and the returned IP, gives it to
 * the shared CacheUploader, and runs the uploader on a new thread. Failure is ignored, so no
 * upload starts.
 */
package com.bmob.btp.command;

import android.content.Context;

import com.bmob.btp.cache.CacheFile;
import com.bmob.btp.cache.CacheUploader;
import com.bmob.btp.listener.ValueListener;
import com.bmob.btp.protocol.model.ExtraAddress;
import com.bmob.net.socket.SocketConnection;

final class ExtraAddressCallback implements ValueListener {
    private final Context context;
    private final ExtraAddress address;
    private final SocketConnection connection;
    private final CacheUploader uploader;

    ExtraAddressCallback(final ExtraAddressCommand extraAddressCommand, final Context context, final SocketConnection connection, final ExtraAddress address, final CacheUploader uploader) {
        this.context = context;
        this.connection = connection;
        this.address = address;
        this.uploader = uploader;
    }

    @Override
    public final void onFailure(final int errorcode, final String errormsg) {
    }

    @Override
    public final void onSuccess(final Object networkIp) {
        // The returned value is cast to String, so any other type throws here.
        CacheFile f = new CacheFile(this.context, this.connection, this.address, (String) networkIp);
        this.uploader.setCacheFile(f);
        final Thread thread = new Thread(this.uploader);
        thread.start();
    }
}
