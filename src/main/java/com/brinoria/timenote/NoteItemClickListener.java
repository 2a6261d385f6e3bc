/*
 * Opens the note editor for a tapped note. The note from the main list travels as a serializable
 * extra inside a bundle, together with an edit flag.
 */
package com.brinoria.timenote;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.huangxh.note.R;

class NoteItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity mainActivity;

    NoteItemClickListener(MainActivity mainactivity) {
        mainActivity = mainactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 编辑笔记
        Intent intent = new Intent(mainActivity, NewActivity.class);// 直接启动编辑Activity
        Bundle mBundle = new Bundle();
        // position indexes noteList directly, so noteList must be the same list the adapter is
        // showing.
        mBundle.putSerializable("data", mainActivity.noteList.get(position));
        intent.putExtra("result", mBundle);
        // Flag 1 tells the editor it is editing an existing note; the note sits under key data in
        // the bundle stored as extra result.
        intent.putExtra("flag", 1);//传递标志，修改为1
        mainActivity.startActivity(intent);
        // The zoom transition is used only above API level 5.
        if (mainActivity.sdkVersion > Build.VERSION_CODES.ECLAIR) {// 开启动画效果
            mainActivity.overridePendingTransition(R.anim.zoom_big_in, R.anim.zoom_big_out);
        }
    }
}
