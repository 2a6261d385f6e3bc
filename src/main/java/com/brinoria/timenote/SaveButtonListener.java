/*
 * Click handler that makes the editor's save button call NewActivity.saveNote.
 */
package com.brinoria.timenote;

import android.view.View;

class SaveButtonListener implements View.OnClickListener {
    final NewActivity newActivity;

    SaveButtonListener(NewActivity newactivity) {
        newActivity = newactivity;
    }

    @Override
    public void onClick(View v) {
        newActivity.saveNote();
    }
}
