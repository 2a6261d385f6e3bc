/*
 * Login result callback. A failure shows a toast with the service message. A success closes the
 * login screen, opens the user profile screen and reports success to the login activity.
 */
package com.brinoria.timenote;

import android.content.Intent;

import cn.bmob.v3.listener.SaveListener;

class LoginSaveListener extends SaveListener {
    final LoginActivity loginActivity;

    LoginSaveListener(LoginActivity loginactivity) {
        loginActivity = loginactivity;
    }

    @Override
    public void onSuccess() {
        loginActivity.showToast("登录成功");
        // finish runs before the profile screen starts, so pressing back there does not return to
        // the login screen.
        loginActivity.finish();//使用finish方法可以把activity从任务堆栈中删除
        // 登录成功,显示个人信息界面
        Intent intent = new Intent(loginActivity, UserActivity.class);
        loginActivity.startActivity(intent);
        loginActivity.onLoginSuccess(0);
    }

    @Override
    public void onFailure(int code, String msg) {
        loginActivity.showToast("用户名或密码不正确：" + msg);
    }
}
