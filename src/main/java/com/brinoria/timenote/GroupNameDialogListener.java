/*
 * Positive-button handler of the group name dialog. A positive groupId renames that group; 0,
 * which the add button passes, creates a new group. Either way the drawer's group list is then
 * read again from storage and redrawn.
 */
package com.brinoria.timenote;

import android.content.DialogInterface;
import android.widget.EditText;

class GroupNameDialogListener implements DialogInterface.OnClickListener {

    private final int groupId;
    private final EditText inputField;
    final MainActivity mainActivity;

    GroupNameDialogListener(MainActivity mainactivity, EditText inputField, int groupId) {
        mainActivity = mainactivity;
        this.inputField = inputField;
        this.groupId = groupId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String groupName = inputField.getText().toString();
        if (groupId > 0) {
            mainActivity.groupDao.updateGroup(groupId, groupName);
        } else {
            mainActivity.groupDao.addGroup(groupName);
        }
        // groupList is replaced with a fresh query, so later position-1 lookups in the drawer
        // handlers match the redrawn rows.
        mainActivity.groupList = mainActivity.groupDao.queryAllGroups();
        mainActivity.groupAdapter.setData(mainActivity.groupList);
        mainActivity.groupAdapter.notifyDataSetChanged();
    }
}
