/*
 * Completion listener for one cached-file upload. On success it deletes that file's chunk rows and
 * then its file row from the cache database, both keyed by the file's id. On failure it leaves
 * both rows untouched.
 */
package com.bmob.btp.command;

import android.content.Context;

import com.bmob.btp.cache.CacheFile;
import com.bmob.btp.listener.SimpleListener;
import com.bmob.db.CacheDatabase;

final class CacheCleanCallback implements SimpleListener {
    private final Context context;
    private final CacheFile fileInfo;

    CacheCleanCallback(final TwoHandCommand command, final Context context, final CacheFile fileInfo) {
        this.context = context;
        this.fileInfo = fileInfo;
    }

    @Override
    public final void onSuccess() {
        CacheDatabase.getInstance(this.context).deleteChunks(this.fileInfo.getId());
        CacheDatabase.getInstance(this.context).deleteFile(this.fileInfo.getId());
    }

    @Override
    public final void onFailure(final int errorcode, final String errormsg) {
    }
}
