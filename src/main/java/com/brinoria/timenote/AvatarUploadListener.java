/*
 * Receives upload callbacks for an avatar image chosen on the user screen. A failure is logged and
 * shown as a toast. On success the returned file name is passed to the profile save, so the avatar
 * is stored only after the upload finishes.
 */
package com.brinoria.timenote;

import cn.bmob.v3.datatype.BmobFile;

import com.bmob.BmobProFile;

class AvatarUploadListener implements com.bmob.btp.listener.UploadListener {
    final UserActivity userActivity;

    AvatarUploadListener(UserActivity useractivity) {
        userActivity = useractivity;
    }

    @Override
    public void onProgress(int progress) {
        //返回的是上传量  百分比，不是文件名
    }

    @Override
    public void onFailure(int code, String msg) {
        UserActivity.showLog("###上传出错 :" + msg);
        userActivity.showToast("上传出错：" + msg);
    }

    //上传成功时回调
    @Override
    public void onSuccess(String fileName, String url, BmobFile bmobFile) {
        userActivity.showToast("头像上传成功：" + fileName);
        // The signed URL is only written to the log; the profile stores the plain file name from
        // this callback.
        UserActivity.showLog("###头像上传成功 :fileName=" + fileName + ",fileUrl=" + BmobProFile.getInstance(userActivity).signURL(fileName, url, "YOUR_BMOB_ACCESS_KEY", 0L, null));
        // 保存用户信息
        UserActivity.saveUserInfoFor(userActivity, fileName);
    }
}
