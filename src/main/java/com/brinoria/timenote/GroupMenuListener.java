/*
 * Handles the pop menu built for one drawer group. Item id 0 reopens the name dialog in rename
 * mode, passing this group's id and current name. Item id 1 deletes the group, then reloads both
 * the drawer groups and the notes.
 */
package com.brinoria.timenote;

import android.view.View;

import com.brinoria.timenote.view.OnPopMenuItemClickListener;
import com.brinoria.timenote.view.PopMenu;

class GroupMenuListener implements OnPopMenuItemClickListener {

    private final int groupId;
    private final String groupName;
    final MainActivity mainActivity;

    GroupMenuListener(MainActivity mainactivity, int groupId, String groupName) {
        mainActivity = mainactivity;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    @Override
    public void onItemClick(View view, PopMenu.Item item, int position) {
        switch (item.id) {
            case 0:// 重命名分类
                MainActivity.showGroupNameDialog(mainActivity, "请输入新的分类名", groupId, groupName);
                break;
            case 1:// 删除选中分类
                mainActivity.groupDao.deleteGroup(groupId);
                // Both lists are reloaded from storage after the delete, so neither keeps showing
                // the removed group.
                mainActivity.refreshGroupList();
                mainActivity.refreshNoteList();
                break;
            default:
                break;
        }
    }
}
