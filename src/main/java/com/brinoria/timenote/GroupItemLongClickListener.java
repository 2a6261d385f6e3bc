/*
 * Long-press handler for drawer rows that builds the rename/delete pop menu for the pressed group
 * and shows it below that row.
 */
package com.brinoria.timenote;

import android.view.View;
import android.widget.AdapterView;

import com.brinoria.timenote.bean.Group;

class GroupItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MainActivity mainActivity;

    GroupItemLongClickListener(MainActivity mainactivity) {
        mainActivity = mainactivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the all-notes entry and has no group, so it gets no menu; true is still
        // returned, which consumes the long press.
        if (position >= 1) {
            Group g = mainActivity.groupList.get(position - 1);
            MainActivity.initGroupMenu(mainActivity, g.getGroupId(), g.getGroupName());
            mainActivity.popMenu.showAsDropDown(view);
        }
        return true;
    }
}
