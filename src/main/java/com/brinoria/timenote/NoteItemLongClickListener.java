/*
 * Long-press handler for a note row that builds the note pop menu for that note and shows it below
 * the row.
 */
package com.brinoria.timenote;

import android.view.View;
import android.widget.AdapterView;

import com.brinoria.timenote.bean.Note;

class NoteItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MainActivity mainActivity;

    NoteItemLongClickListener(MainActivity mainactivity)
    {
        mainActivity = mainactivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Note data = mainActivity.noteList.get(position);
        MainActivity.initNoteMenu(mainActivity, data);
        mainActivity.popMenu.showAsDropDown(view);
        // Returning true consumes the long press, so the item click does not also open the editor.
        return true;
    }
}
