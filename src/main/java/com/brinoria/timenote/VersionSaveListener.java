/*
 * Save callback on the main screen. After a successful save, it records the app's current
 * versionCode in preferences under versionCode. On failure nothing is recorded.
 */
package com.brinoria.timenote;

import android.content.SharedPreferences;

import cn.bmob.v3.listener.SaveListener;

class VersionSaveListener extends SaveListener {
    final MainActivity mainActivity;

    VersionSaveListener(MainActivity mainactivity) {
        mainActivity = mainactivity;
    }

    @Override
    public void onSuccess() {
        SharedPreferences.Editor editor = mainActivity.preferences.edit();
        editor.putInt("versionCode", mainActivity.packageInfo.versionCode);
        // commit writes synchronously and returns whether it succeeded; the returned value is not
        // used.
        editor.commit();
    }

    @Override
    public void onFailure(int code, String msg) {
    }
}
