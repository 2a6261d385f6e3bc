/*
 * Handles a pick from the editor's group pop menu by showing the chosen group's name in the
 * editor's group field.
 */
package com.brinoria.timenote;

import android.view.View;

import com.brinoria.timenote.bean.Group;
import com.brinoria.timenote.view.OnPopMenuItemClickListener;
import com.brinoria.timenote.view.PopMenu;

import java.util.List;

class GroupSelectListener implements OnPopMenuItemClickListener {

    private final List groups;
    final NewActivity newActivity;

    GroupSelectListener(NewActivity newActivity, List groups){
        this.newActivity = newActivity;
        this.groups = groups;
    }

    @Override
    public void onItemClick(View view, PopMenu.Item item, int position) {
        // item.id is used as an index into groups, so each menu item's id must equal its group's
        // list position; id 2 reads groups.get(2).
        Group data = (Group) groups.get(item.id);// 取出选中的分类
        newActivity.groupNameView.setText(data.getGroupName());
    }

}
