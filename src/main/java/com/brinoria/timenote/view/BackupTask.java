/*
 * An AsyncTask that copies the database in the background and reports the result on the main
 * thread. owner.progressDialog must be set before the task finishes, because onPostExecute
 * dismisses it.
 */
package com.brinoria.timenote.view;

import android.os.AsyncTask;
import android.widget.Toast;

import com.brinoria.timenote.db.DBHelper;
import com.brinoria.timenote.util.TimeStampUtil;

import java.io.File;
import java.io.IOException;

/**
 * 后台把笔记数据库复制到新的时间目录，完成后关闭进度框并提示
 */
class BackupTask extends AsyncTask<Character, Void, Boolean> {
    final BackupRestoreHelper owner;

    BackupTask(BackupRestoreHelper helper) {
        owner = helper;
    }

    @Override
    protected Boolean doInBackground(Character... params) {
        // Each run gets its own folder named by the current time, so showRestoreDialog lists one
        // entry per backup.
        File dir = new File(owner.backupDir(), TimeStampUtil.formatCurrentTime());
        dir.mkdirs();
        try {
            BackupRestoreHelper.copyFile(owner.context.getDatabasePath(DBHelper.DB_NAME), new File(dir, DBHelper.DB_NAME));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        owner.progressDialog.dismiss();
        Toast.makeText(owner.context, ok ? "备份成功" : "备份失败", Toast.LENGTH_SHORT).show();
    }
}
