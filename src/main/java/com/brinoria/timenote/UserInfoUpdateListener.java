package com.brinoria.timenote;

import cn.bmob.v3.listener.UpdateListener;

class UserInfoUpdateListener extends UpdateListener {
    final UserActivity userActivity;

    UserInfoUpdateListener(UserActivity useractivity) {
        userActivity = useractivity;
    }

    @Override
    public void onFailure(int code, String msg) {
        // Every failure code shows the same message, and msg is not shown.
        userActivity.showToast("更新信息失败，请检查网络~");
    }

    @Override
    public void onSuccess() {
        userActivity.showToast("用户资料更新成功");
    }
}
