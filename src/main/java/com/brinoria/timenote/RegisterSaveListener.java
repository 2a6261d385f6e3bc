/*
 * Registration result callback. A success shows a toast with the entered username, closes the
 * register screen so the login screen shows again, and notifies the register activity. A failure
 * shows a toast with the service message.
 */
package com.brinoria.timenote;

import cn.bmob.v3.listener.SaveListener;

class RegisterSaveListener extends SaveListener {
    final RegisterActivity registerActivity;

    RegisterSaveListener(RegisterActivity registeractivity) {
        registerActivity = registeractivity;
    }

    @Override
    public void onSuccess() {
        registerActivity.showToast(registerActivity.username + "，注册成功！");
        //结束掉注册界面，返回登录界面
        registerActivity.finish();
        registerActivity.onRegisterSuccess();
    }

    @Override
    public void onFailure(int code, String msg) {
        registerActivity.showToast("注册失败：" + msg);
    }
}
