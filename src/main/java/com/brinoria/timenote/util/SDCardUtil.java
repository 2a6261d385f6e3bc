/*
 * Checks whether external storage is mounted and writes a bitmap as a full-quality JPEG into the
 * "head" directory supplied by StorageDirUtil. Each file is named after the current second via
 * TimeStampUtil. The absolute path is returned only when compression and the first close succeed;
 * otherwise the result is null.
 */
package com.brinoria.timenote.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDCardUtil {
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/SampleUser/";

    /***
     * 检查SD卡是否已挂载
     **/

    public static boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 图片存储到 SD Card
     **/

    public static String saveToSdCard(Context context, Bitmap bitmap) {
        // Two saves within the same second build the same name, so the later write replaces the
        // earlier file.
        String filename = StorageDirUtil.getDirPath(context, true, "head") + TimeStampUtil.formatCurrentTime() + ".jpg";
        File file = new File(filename);
        FileOutputStream out = null;
        boolean saved = false;
        try {
            out = new FileOutputStream(file);
            // When compress returns false, saved stays false and null is returned, even though
            // opening the stream has already created the file on disk.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
                out.close();
                saved = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This runs on every path, so the stream is released when an exception skips the close
            // above; errors from this close are ignored.
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
            }
        }
        System.out.println("文件保存路径：" + file.getAbsolutePath());
        // 保存失败时返回null，调用方不会上传缺失的文件
        return saved ? file.getAbsolutePath() : null;
    }

}
