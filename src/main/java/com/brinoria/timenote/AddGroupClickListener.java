/*
 * Click handler that opens the main screen's group-name dialog in create mode, with group id 0 and
 * no current name.
 */
package com.brinoria.timenote;

import android.view.View;

class AddGroupClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    AddGroupClickListener(MainActivity mainactivity) {
        mainActivity = mainactivity;
    }

    @Override
    public void onClick(View v) {
        // 新建分类
        MainActivity.showGroupNameDialog(mainActivity, "请输入新建分类名", 0, null);
    }
}
