/*
 * Download callback for the profile screen's avatar. Progress and errors are logged, and an error
 * is also shown as a toast. On success the file at the returned path is decoded and shown in the
 * avatar view.
 */
package com.brinoria.timenote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

class UserAvatarDownloadListener implements com.bmob.btp.listener.DownloadListener {
    final UserActivity userActivity;

    UserAvatarDownloadListener(UserActivity useractivity) {
        userActivity = useractivity;
    }

    @Override
    public void onProgress(String fileName, int progress) {
        //返回的是下载量（进度），而不是文件名
        UserActivity.showLog("MainActivity -download-->onProgress :" + progress);
    }

    @Override
    public void onFailure(int code, String msg) {
        UserActivity.showLog("MainActivity -download-->onError :" + code + "--" + msg);
        userActivity.showToast("下载出错：" + msg);
    }

    // 头像下载成功时回调，参数为下载后的文件路径
    @Override
    public void onSuccess(String fileName) {
        UserActivity.showLog("MainActivity -download-->onSuccess :" + fileName);
        // decodeFile returns null when the file cannot be decoded, and the view is then given no
        // bitmap.
        Bitmap loadedImage = BitmapFactory.decodeFile(fileName);
        userActivity.avatarView.setImageBitmap(loadedImage);
    }
}
