/*
 * Runs backup and restore of the note database through dialogs. Backup asks for confirmation and
 * hands the choice to BackupClickListener. Restore lists the backup folders, sorted by name, in a
 * single-choice dialog where one RestoreClickListener also handles both buttons. State sits in
 * package-visible fields, and BackupTask reads context, backupDir and progressDialog and reuses
 * copyFile.
 */
package com.brinoria.timenote.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 笔记数据库的备份与恢复：备份在 外部存储/rootDirName/backupDirName/时间/ 下
 */
public class BackupRestoreHelper {
    final Context context;
    final Activity activity;
    ProgressDialog progressDialog;
    int selectedIndex = -1;         // 恢复对话框中选中的备份，-1 为未选
    String[] backupNames;
    final String rootDirName = "TimeNote";
    final String backupDirName = "backup";

    public BackupRestoreHelper(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    public void showBackupDialog() {
        new AlertDialog.Builder(context).setTitle("备份笔记").setMessage("确定备份笔记吗？")
                .setPositiveButton("确定", new BackupClickListener(this, 'B'))
                .setNegativeButton("取消", new CancelClickListener(this)).show();
    }

    // 各次备份所在的目录
    File backupDir() {
        // This is under the external storage root, unlike getDatabasePath, which is app-private.
        return new File(Environment.getExternalStorageDirectory(), rootDirName + File.separator + backupDirName);
    }

    public void showRestoreDialog() {
        File dir = backupDir();
        // File.list returns null for a directory that does not exist, so the folder is created
        // first and on first use the dialog shows an empty list.
        dir.mkdirs();
        backupNames = dir.list();
        // Folder names come from TimeStampUtil when BackupTask ran, and they are ordered by plain
        // string comparison.
        Arrays.sort(backupNames);
        RestoreClickListener listener = new RestoreClickListener(this);
        // -1 opens the dialog with nothing checked, which matches the initial selectedIndex.
        new AlertDialog.Builder(context).setTitle("恢复笔记")
                .setSingleChoiceItems(backupNames, -1, listener)
                .setPositiveButton("恢复", listener)
                .setNegativeButton("取消", listener).show();
    }

    ProgressDialog showProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("正在备份…");
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    // 用备份文件覆盖同名数据库
    boolean restoreFile(String name, File file) {
        try {
            // Overwrites the file at the app's database path for name. A false result means the
            // copy threw, possibly after part of the file was already written.
            copyFile(file, context.getDatabasePath(name));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    static void copyFile(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try {
            // Copies in 8 KB blocks. read returns -1 at end of file, and the last block can be
            // shorter than the buffer, hence writing only n bytes.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Closing in finally releases both files even when a read or write throws.
            in.close();
            out.close();
        }
    }
}
