/*
 * Hands callers a directory path they can append file names to directly.
 */
package com.brinoria.timenote.util;

import android.content.Context;

import java.io.File;

public class StorageDirUtil {

    /**
     * 返回目录路径（以分隔符结尾），不存在则创建。external 为 true 时在外部存储的应用目录下，否则在应用内部 files 目录下
     */
    public static String getDirPath(Context context, boolean external, String dirName) {
        File dir = external ? context.getExternalFilesDir(dirName) : new File(context.getFilesDir(), dirName);
        dir.mkdirs();
        // The trailing separator lets a name be appended: dirName "img" on internal storage gives
        // …/files/img/.
        return dir.getAbsolutePath() + File.separator;
    }
}
