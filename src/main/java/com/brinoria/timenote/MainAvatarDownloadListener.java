/*
 * Download callback for the main screen's avatar. On success the file at the given path is decoded
 * and set as the avatar image; progress and failure are ignored.
 */
package com.brinoria.timenote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

class MainAvatarDownloadListener implements com.bmob.btp.listener.DownloadListener {
    final MainActivity mainActivity;

    MainAvatarDownloadListener(MainActivity mainactivity) {
        mainActivity = mainactivity;
    }

    @Override
    public void onProgress(String path, int progress) {
        //返回的是下载量（进度），而不是文件名
    }

    @Override
    public void onFailure(int code, String msg) {
    }

    // 头像下载成功时回调，参数为下载后的文件路径
    @Override
    public void onSuccess(String fileName) {
        // decodeFile returns null when the file cannot be decoded, and the avatar view is then
        // given no bitmap.
        Bitmap loadedImage = BitmapFactory.decodeFile(fileName);
        mainActivity.avatarView.setImageBitmap(loadedImage);
    }
}
