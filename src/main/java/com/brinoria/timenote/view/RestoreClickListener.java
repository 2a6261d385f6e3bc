/*
 * Handles both list selections and button presses in the restore dialog. A non-negative which
 * records the chosen backup index on the helper, and the positive button restores that backup. The
 * folder path is built under external storage from the helper's root and backup directory names.
 * Each file in the folder is passed to restoreFile, and the first failure stops the loop with a
 * toast. The activity is recreated only when the folder held files and every one was restored.
 */
package com.brinoria.timenote.view;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

class RestoreClickListener implements DialogInterface.OnClickListener {
    final BackupRestoreHelper owner;

    RestoreClickListener(BackupRestoreHelper helper) {
        owner = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // A negative selectedIndex means that no list item has been picked yet.
            if (owner.selectedIndex < 0) {
                Toast.makeText(owner.context, "选择数据库", Toast.LENGTH_SHORT).show();
            } else {
                String backupName = owner.backupNames[owner.selectedIndex];
                String path = Environment.getExternalStorageDirectory() + File.separator + owner.rootDirName + File.separator + owner.backupDirName + File.separator + backupName;
                File backupFolder = new File(path);
                if (backupFolder.isDirectory()) {
                    //遍历文件夹下的所有文件
                    File files[] = backupFolder.listFiles();
                    // Stays false for an empty folder, so an empty backup never triggers a
                    // recreate.
                    boolean restore = false;
                    for (int i = 0; i < files.length; i++) {
                        restore = owner.restoreFile(files[i].getName(), files[i]);
                        if (!restore) {
                            String message = "恢复失败:" + files[i].getName();
                            Toast.makeText(owner.context, message, Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    if (restore) {
                        owner.activity.recreate();
                    }
                }
            }
        } else if (which != DialogInterface.BUTTON_NEGATIVE) {
            // Dialog button constants are negative, so this guard keeps a neutral button press
            // from being stored as an index.
            if (which >= 0) {
                owner.selectedIndex = which;
            }
        }
    }
}
