/*
 * Shows the login form and hands the entered username and password to MyUser.login, with
 * LoginSaveListener receiving the result; a separate button opens the registration screen.
 */
package com.brinoria.timenote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.huangxh.note.R;
import com.brinoria.timenote.bean.MyUser;
import com.brinoria.timenote.util.ThemeUtil;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

    private EditText usernameEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated views use it.
        ThemeUtil.applyTheme(this);
        setContentView(R.layout.activity_login);
        usernameEdit = (EditText) findViewById(R.id.login_username);
        passwordEdit = (EditText) findViewById(R.id.login_password);
    }

    public void login(View view) {
        MyUser user = new MyUser();
        // Sends the fields exactly as typed, without trimming or checking for empty input.
        user.setUsername(usernameEdit.getText().toString());
        user.setPassword(passwordEdit.getText().toString());
        user.login(this, new LoginSaveListener(this));
    }

    public void toRegister(View view) {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    // 登录成功后由 LoginSaveListener 调用
    void onLoginSuccess(int code) {
        showLog("###登录成功 code=" + code);
    }
}
