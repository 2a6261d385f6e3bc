/*
 * Dialog button handler that starts a backup when it was created with action 'B'. It reuses the
 * helper's progress dialog, or creates one on first use, and then runs a BackupTask for the same
 * helper. Any other action does nothing.
 */
package com.brinoria.timenote.view;

import android.content.DialogInterface;

class BackupClickListener implements DialogInterface.OnClickListener {
    final BackupRestoreHelper owner;
    private final char action;

    BackupClickListener(BackupRestoreHelper helper, char action) {
        owner = helper;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 'B': {
                if (null == owner.progressDialog) {
                    owner.progressDialog = owner.showProgressDialog(owner.context);
                } else {
                    owner.progressDialog.show();
                }
                new BackupTask(owner).execute(new Character[]{Character.valueOf('B')});
                break;
            }
            default:
                break;
        }
    }
}
