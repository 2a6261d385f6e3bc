/*
 * Profile screen for the logged-in user. It loads the cached user's fields and avatar into views.
 * Edit dialogs change only those views, and one submit sends all fields to the server in a single
 * update. A new avatar comes from the gallery or the camera, passes through a crop activity and is
 * saved to a local file. On submit that file is uploaded first, and the profile is saved from the
 * upload callback. onActivityResult handles request codes 0 (gallery), 1 (camera) and 2 (crop).
 */
package com.brinoria.timenote;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;

import com.bmob.BmobProFile;
import com.huangxh.note.R;
import com.brinoria.timenote.bean.MyUser;
import com.brinoria.timenote.util.SDCardUtil;
import com.brinoria.timenote.util.ThemeUtil;
import com.brinoria.timenote.view.BackupRestoreHelper;
import com.brinoria.timenote.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 个人信息界面
 */
public class UserActivity extends BaseActivity {

    /**
     * Set by loadUserInfo; null when nobody is logged in, and saveUserInfo then does nothing.
     */
    private MyUser currentUser;

    /**
     * Set only by handleCropResult; while non-null, a submit uploads this file before saving the
     * profile.
     */
    private String avatarPath;                      // 选择的头像的本地路径
    private String[] avatarOptions = {"手机相册","拍照"};       // 选择头像的方式
    /**
     * Package-visible so the download callback can set the decoded avatar.
     */
    CircleImageView avatarView;                                // 用户头像

    private TextView usernameView;      //用户名
    /**
     * These views are package-visible because the dialog listeners write into them, and
     * saveUserInfo later reads them back.
     */
    TextView sexView;                   //性别
    TextView ageView;                   //年龄
    TextView emailView;                 //邮箱
    TextView addressView;               //地址
    TextView signatureView;             //签名

    private void initViews() {

        //got UI
        avatarView = (CircleImageView) findViewById(R.id.personal_head_imageview);
        usernameView = (TextView) findViewById(R.id.personal_username_detail);
        sexView = (TextView) findViewById(R.id.personal_sex_detail);
        ageView = (TextView) findViewById(R.id.personal_age_detail);
        emailView = (TextView) findViewById(R.id.personal_email_detail);
        addressView = (TextView) findViewById(R.id.personal_address_detail);
        signatureView = (TextView) findViewById(R.id.personal_signature_detail);

        // loadUserInfo must run after every lookup above, because it writes into these views.
        loadUserInfo();
    }

    // 显示信息修改对话框 fieldType - 1 年龄  2 邮箱  3 地址  4 签名
    private void showEditDialog(final int fieldType,String message) {
        // The dialog reuses the new-group layout for its single text field. fieldType picks the
        // keyboard: numeric for age, email for email, and the default for address and signature.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);// 创建构建器
        builder.setTitle("请输入" + message);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_new_group, null);
        final EditText newInfo = (EditText) view.findViewById(R.id.et_new_info);
        if (fieldType == 1) {
            newInfo.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (fieldType == 2) {
            newInfo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        builder.setView(view);// 给构建器设置样式
        //定义对话框的按钮
        builder.setPositiveButton("确定",new InfoEditDialogListener(this, newInfo, fieldType));
        // Cancel has no listener, so the views stay as they were.
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    // 代码中首先尝试取出剪切后的图片，如果存在则在view中显示
    private void handleCropResult(Intent result) {
        // With return-data set, the crop activity returns the bitmap in the extras under data. It
        // is written to the SD card, and the path is kept for the next upload.
        Bundle bundle = result.getExtras();
        if(bundle!=null){
            Bitmap avatar = bundle.getParcelable("data");
            avatarPath = SDCardUtil.saveToSdCard(this, avatar);
            avatarView.setImageBitmap(avatar);
        }
    }

    //加载用户信息
    private void loadUserInfo() {
        // Reads the cached logged-in user as MyUser; when it is null, every view keeps its layout
        // text.
        MyUser userInfo = BmobUser.getCurrentUser(this,MyUser.class);
        currentUser = userInfo;
        if (userInfo != null) {
            if (userInfo.getAvatar() != null) {
                String fileName = userInfo.getAvatar();
                // The server stores the avatar as a file name; it is downloaded asynchronously and
                // shown by UserAvatarDownloadListener.
                BmobProFile.getInstance(this).download(fileName, new UserAvatarDownloadListener(this));
            }
            //显示用户信息
            if (userInfo.getUsername() != null)
                usernameView.setText(userInfo.getUsername());
            if (userInfo.getSex() != null)
                sexView.setText(userInfo.getSex());
            // Age is numeric, so it is converted to text for display.
            if (userInfo.getAge() != null)
                ageView.setText(userInfo.getAge().toString());
            if (userInfo.getEmail() != null)
                emailView.setText(userInfo.getEmail());
            if (userInfo.getAddress() != null)
                addressView.setText(userInfo.getAddress());
            if (userInfo.getSignature() != null)
                signatureView.setText(userInfo.getSignature());
        }
    }

    // 选择头像
    private void showAvatarChoice() {
        //选择图片的方式
        new AlertDialog.Builder(this).setItems(avatarOptions, new AvatarSourceChoiceListener(this)).show();
    }

    // 修改用户资料
    private void updateUserInfo() {
        // With a new avatar, the save waits for the upload: AvatarUploadListener.onSuccess calls
        // saveUserInfoFor with the uploaded file name. Without one, the profile is saved at once
        // with no avatar change.
        if (avatarPath != null){
            System.out.println("###avatarUrl="+avatarPath);
            // Only the upload's command type is logged here; the result arrives later in the
            // listener.
            showLog("###upload方法返回的code = "
                    + BmobProFile.getInstance(this).upload(avatarPath, new AvatarUploadListener(this)).getCommandType());
        }else {
            saveUserInfo(null);
        }
    }

    // 供头像上传回调保存用户信息
    static void saveUserInfoFor(UserActivity activity, String fileName) {
        // Static bridge so the upload callback can reach the private saveUserInfo.
        activity.saveUserInfo(fileName);
    }

    // 保存更改数据
    private void saveUserInfo(String fileName) {
        if (currentUser != null) {
            // A fresh MyUser holds only the fields to send, and update targets the current user's
            // objectId. The avatar is given no value when nothing was uploaded, age when it does
            // not parse, and email when it is empty.
            final MyUser newUserInfo = new MyUser();
            if (fileName != null)
                newUserInfo.setAvatar(fileName);
            newUserInfo.setSex(sexView.getText().toString());
            try {
                // parseInt throws on empty or non-numeric text such as "" or "12a", so age stays
                // unset; "25" sets 25.
                newUserInfo.setAge(Integer.parseInt(ageView.getText().toString()));
            } catch (NumberFormatException e) {
                // 年龄为空或不是数字时不修改年龄
            }
            // Email is set only when the field is non-empty, while sex, address and signature are
            // set every time, even to empty text.
            if (emailView.getText().length() > 0)
                newUserInfo.setEmail(emailView.getText().toString());
            newUserInfo.setAddress(addressView.getText().toString());
            newUserInfo.setSignature(signatureView.getText().toString());

            // UserInfoUpdateListener reports the result as a toast.
            newUserInfo.update(this,currentUser.getObjectId(),new UserInfoUpdateListener(this));

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {     //startActivityForResult的startActivity执行完后的返回参数
        // A cancelled gallery, camera or crop activity returns here and nothing is done.
        if(resultCode != RESULT_CANCELED){
            switch (requestCode) {
                case 0: // 如果是直接从相册获取
                    // Gallery result: the picked image's Uri goes to the crop step.
                    cropImage(data.getData());
                    break;
                case 1: // 如果是调用相机拍照时
                    // Camera result: the photo is expected at temp_head.jpg in the external
                    // storage root; without an SD card only a toast is shown.
                    if(SDCardUtil.hasSdcard())
                        cropImage(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp_head.jpg")));
                    else
                        showToast("未找到存储卡，无法存储照片！");
                    break;
                case 2: // 取得裁剪后的图片
                    showToast("在view中显示图片");
                    // The crop result is checked for null before it is handled.
                    if (data != null)    // 有这就好，在view中显示图片。
                        handleCropResult(data);
                    break;
            }
        }
        // super is called for every request code, cancelled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /*
     * 剪切图片
     */
    public void cropImage(Uri uri) {
        // Starts the system crop action; request code 2 sends its result back to onActivityResult.
        Intent intent = new Intent("com.android.camera.action.CROP");           //不能无头绪地到别的app里转圈圈，startActivityForResult后需要返回值
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // 1:1宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 输出图片大小
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }


    private void overrideBackAnimation() {
        // The shrink transition is used only above API level 5, and it is called after finish.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR) {
            overridePendingTransition(R.anim.zoom_small_out, R.anim.zoom_small_in);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView.
        ThemeUtil.applyTheme(this);
        setContentView(R.layout.activity_user);

        initViews();
    }

    /**
     * 按钮加载及事件
     */

    public void backup_notes(View view) {//备份笔记
        // Backup and restore each create a new helper bound to this activity.
        new BackupRestoreHelper(this).showBackupDialog();
    }

    public void restore_notes(View view) {//恢复笔记
        new BackupRestoreHelper(this).showRestoreDialog();
    }

    public void loginOut(View view) {//退出登录
        // Clears the cached login, then leaves the screen the same way back does.
        BmobUser.logOut(this);
        goBack(null);
    }

    public void goBack(View view) {
        // finish runs before overridePendingTransition, so the shrink animation applies to this
        // exit.
        finish();
        overrideBackAnimation();
    }

    //更新用户信息
    public void updateUserInfo(View view) {
        // Submit: a cropped avatar is uploaded first if there is one, then the fields are saved.
        updateUserInfo();
    }

    //修改性别
    public void change_sex(View view) {
        final String[] genders = new String[]{"男", "女"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择性别");
        // Index 0 is preselected whatever sexView currently shows, and the listener writes
        // genders[choice].
        builder.setSingleChoiceItems(genders, 0, new GenderChoiceListener(this, genders));
        builder.create().show();
    }

    //修改年龄
    public void change_age(View view) {
        // Each field button passes its fieldType, and InfoEditDialogListener uses the same numbers
        // to pick the target view.
        showEditDialog(1,"年龄");
    }

    //修改邮箱
    public void change_email(View view) {
        showEditDialog(2,"邮箱");
    }

    //修改地址
    public void change_address(View view) {
        showEditDialog(3,"地址");
    }

    //修改签名
    public void change_signature(View view) {
        showEditDialog(4,"签名");
    }

    /**
     * 更改头像
     */
    public void change_avatar(View view) {
        showAvatarChoice();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves through goBack, so it gets the shrink animation; other keys return false
        // without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(null);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics is told about each resume and pause, in step with the activity
        // lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
