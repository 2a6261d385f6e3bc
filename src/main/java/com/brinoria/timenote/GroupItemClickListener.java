/*
 * Switches the main screen's note list when a drawer row is tapped. Row 0 shows all notes, and any
 * other row shows one group's notes. The handler replaces the activity's shared noteList and
 * title, hands the new list to the adapter, then closes the drawer.
 */
package com.brinoria.timenote;

import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.brinoria.timenote.bean.Group;

class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity mainActivity;

    GroupItemClickListener(MainActivity mainactivity) {
        mainActivity = mainactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 切换分类
        if (position == 0) {
            mainActivity.noteList = mainActivity.noteDao.queryAllNotes();
            mainActivity.title = "全部笔记";
            mainActivity.setTitle(mainActivity.title);
        } else {
            // Drawer rows are offset by one from groupList because row 0 is the all-notes entry;
            // position 3 reads groupList index 2.
            Group g = mainActivity.groupList.get(position - 1);
            mainActivity.noteList = mainActivity.noteDao.queryNotesByGroup(g.getGroupId());
            mainActivity.title = g.getGroupName();
            mainActivity.setTitle(mainActivity.title);
        }
        // The adapter gets the new list reference and is told to redraw, because noteList was
        // replaced rather than changed in place.
        mainActivity.noteAdapter.setData(mainActivity.noteList);
        mainActivity.noteAdapter.notifyDataSetChanged();
        mainActivity.drawerLayout.closeDrawer(mainActivity.drawerView);
        // syncState refreshes the toggle arrow after closing, on API levels above 14 only.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mainActivity.drawerToggle.syncState();
        }
    }
}
