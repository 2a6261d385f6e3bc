/*
 * Dialog listener that keeps a reference to its BackupRestoreHelper but ignores the click, so
 * choosing it only lets the dialog close.
 */
package com.brinoria.timenote.view;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final BackupRestoreHelper owner;

    CancelClickListener(BackupRestoreHelper helper) {
        owner = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //Nothing to do
    }
}
