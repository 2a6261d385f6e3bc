/*
 * Handles the pop menu for one note. Item id 0 opens the editor on this note with the same extras
 * a tap uses. Item id 1 deletes the note, then reloads the drawer groups and the note list.
 */
package com.brinoria.timenote;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.huangxh.note.R;
import com.brinoria.timenote.bean.Note;
import com.brinoria.timenote.view.OnPopMenuItemClickListener;
import com.brinoria.timenote.view.PopMenu;

class NoteMenuListener implements OnPopMenuItemClickListener {

    private final Note note;
    final MainActivity mainActivity;

    NoteMenuListener(MainActivity mainactivity, Note note) {
        mainActivity = mainactivity;
        this.note = note;
    }

    @Override
    public void onItemClick(View view, PopMenu.Item item, int position) {
        switch (item.id) {
            case 0:// 前往编辑页面
                Intent intent = new Intent(mainActivity, NewActivity.class);// 直接启动编辑Activity
                Bundle mBundle = new Bundle();
                // The editor reads the note from bundle key data inside extra result, and flag 1
                // marks edit mode. NoteItemClickListener builds the same intent layout, so both
                // places must change together.
                mBundle.putSerializable("data", note);//bundle传递对象通常都是用serializable。
                intent.putExtra("result", mBundle);
                intent.putExtra("flag", 1);//传递标志，修改为1
                mainActivity.startActivity(intent);
                if (mainActivity.sdkVersion > Build.VERSION_CODES.ECLAIR) {// 开启动画效果
                    mainActivity.overridePendingTransition(R.anim.zoom_big_in, R.anim.zoom_big_out);
                }
                break;
            case 1:// 删除选中笔记
                mainActivity.noteDao.deleteNote(note.getNoteId());
                // After the delete, groups are reloaded first and then notes, both read from
                // storage again.
                mainActivity.refreshGroupList();
                mainActivity.refreshNoteList();
                break;
            default:
                break;
        }
    }
}
