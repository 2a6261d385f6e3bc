/*
 * Reacts to the update-check result on the main screen. A toast appears only when showUpdateToast
 * is set and the status is nonzero, and each known status has its own message.
 */
package com.brinoria.timenote;

import android.widget.Toast;

import cn.bmob.v3.listener.BmobUpdateListener;
import cn.bmob.v3.update.UpdateResponse;

//版本更新的事件
class UpdateResponseListener implements BmobUpdateListener {
    final MainActivity mainActivity;

    UpdateResponseListener(MainActivity mainactivity) {
        mainActivity = mainactivity;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        // Status 0 gets no toast. A nonzero status not listed below leaves msg null, and it is
        // passed to the toast as is.
        if (mainActivity.showUpdateToast && updateStatus != 0) {
            String msg = null;
            // Status codes: 1 already up to date, 2 required version fields missing, 3 version
            // ignored, 4 bad target_size format, -1 query error or timeout.
            if (updateStatus == 1) {
                msg = "当前是最新版本";
            } else if (updateStatus == 2) {
                msg = "请检查你AppVersion表的必填项";
            } else if (updateStatus == 3) {
                msg = "该版本已被忽略更新";
            } else if (updateStatus == 4) {
                msg = "请检查target_size填写的格式";
            } else if (updateStatus == -1) {
                msg = "查询出错或查询超时";
            }
            Toast.makeText(mainActivity,msg,Toast.LENGTH_SHORT).show();
        }
    }
}
