/*
 * Collects a username and password, hands them to Bmob sign-up with a listener, and logs the
 * username once success is reported.
 */
package com.brinoria.timenote;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.huangxh.note.R;
import com.brinoria.timenote.bean.MyUser;
import com.brinoria.timenote.util.ThemeUtil;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {

    String username;        // RegisterSaveListener 读取
    private EditText usernameEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.applyTheme(this);
        setContentView(R.layout.activity_register);
        usernameEdit = (EditText) findViewById(R.id.register_username);
        passwordEdit = (EditText) findViewById(R.id.register_password);
    }

    public void register(View view) {
        // Kept in a field because sign-up answers later, and onRegisterSuccess logs this value
        // rather than reading the view again.
        username = usernameEdit.getText().toString();
        MyUser user = new MyUser();
        user.setUsername(username);
        user.setPassword(passwordEdit.getText().toString());
        // signUp returns before the server answers, and the outcome arrives at the
        // RegisterSaveListener passed here.
        user.signUp(this, new RegisterSaveListener(this));
    }

    // 注册成功后由 RegisterSaveListener 调用
    void onRegisterSuccess() {
        showLog("###注册成功 username=" + username);
    }
}
