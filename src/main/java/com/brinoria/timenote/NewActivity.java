/*
 * Creates a new note or edits an existing one, with the note's group chosen from a PopMenu.
 * onCreate reads flag and, in edit mode, fills the views from the note passed in. saveNote turns
 * the shown group name back into a group id, stamps the current time, and then inserts or updates
 * through NoteDao before closing the screen.
 */
package com.brinoria.timenote;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.brinoria.timenote.bean.Group;
import com.brinoria.timenote.bean.Note;
import com.brinoria.timenote.db.GroupDao;
import com.brinoria.timenote.db.NoteDao;
import com.brinoria.timenote.util.ThemeUtil;
import com.brinoria.timenote.view.PopMenu;

import java.util.List;

/**
 * 新建或编辑笔记：flag为1时编辑"result"中传来的笔记
 */
public class NewActivity extends BaseActivity {
    GroupDao groupDao;
    PopMenu popMenu;
    TextView groupNameView;     // 所选分类名
    private NoteDao noteDao;
    private EditText contentView;
    private int flag;
    private Note note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.applyTheme(this);
        setContentView(R.layout.activity_new);
        noteDao = new NoteDao(this);
        groupDao = new GroupDao(this);
        popMenu = new PopMenu(this);
        contentView = (EditText) findViewById(R.id.et_note_content);
        groupNameView = (TextView) findViewById(R.id.tv_group_name);
        groupNameView.setOnClickListener(new GroupPopupClickListener(this));
        findViewById(R.id.btn_save).setOnClickListener(new SaveButtonListener(this));

        // A missing extra gives 0, so any value other than 1 creates a new note.
        flag = getIntent().getIntExtra("flag", 0);
        if (flag == 1) {
            // In edit mode the intent must carry a Bundle "result" holding the note under "data".
            // The note keeps its noteId, so saveNote updates that same row.
            note = (Note) getIntent().getBundleExtra("result").getSerializable("data");
            contentView.setText(note.getContent());
            // An uncategorised note gets a null name from the join, so the view keeps its layout
            // text, which saveNote then looks up like any other name.
            if (note.getGroupName() != null) {
                groupNameView.setText(note.getGroupName());
            }
        } else {
            note = new Note();
        }
    }

    // 菜单项的id即其在分类列表中的位置
    void initGroupMenu(List<Group> data) {
        // Clearing first stops repeated openings from stacking duplicate items.
        popMenu.clear();
        for (int i = 0; i < data.size(); i++) {
            popMenu.addItem(new PopMenu.Item(i, data.get(i).getGroupName()));
        }
        popMenu.setOnPopMenuItemClickListener(new GroupSelectListener(this, data));
    }

    void saveNote() {
        // 分类按显示的名称查出id，找不到则为未分类
        String groupName = groupNameView.getText().toString();
        int groupId = 0;
        // Names are matched exactly. With duplicate names, the first group in id order wins, and
        // text that names no group, such as the layout placeholder, leaves the id at 0.
        for (Group group : groupDao.queryAllGroups()) {
            if (group.getGroupName().equals(groupName)) {
                groupId = group.getGroupId();
                break;
            }
        }
        note.setContent(contentView.getText().toString());
        note.setGroupId(groupId);
        // Saving always restamps the time, so an edited note moves to the top of lists ordered by
        // time descending.
        note.setTime(System.currentTimeMillis());
        if (flag == 1) {
            noteDao.updateNote(note);
        } else {
            noteDao.addNote(note);
        }
        finish();
    }
}
