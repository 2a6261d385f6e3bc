/*
 * Opens the note editor's group picker: each click queries all groups again, rebuilds the editor's
 * pop menu from them and shows it anchored below the clicked view.
 */
package com.brinoria.timenote;

import android.view.View;

import com.brinoria.timenote.bean.Group;

import java.util.List;

class GroupPopupClickListener implements View.OnClickListener {
    final NewActivity newActivity;

    GroupPopupClickListener(NewActivity newactivity) {
        newActivity = newactivity;
    }

    @Override
    public void onClick(View v) {
        List<Group> data = newActivity.groupDao.queryAllGroups();// 获取分类列表
        newActivity.initGroupMenu(data);
        newActivity.popMenu.showAsDropDown(v);//根据点击，显示在相对位置
    }
}
