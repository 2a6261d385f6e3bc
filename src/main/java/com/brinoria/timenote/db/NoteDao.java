/*
 * Maps the note table to Note objects. Both queries share one SELECT that joins note_group for the
 * name and one ORDER clause, and differ only in an optional group filter. Writes build their
 * column values through toValues.
 */
package com.brinoria.timenote.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinoria.timenote.bean.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * 每次调用都打开并关闭数据库，恢复备份替换数据库文件后下次查询即可读到
 */
public class NoteDao {
    /**
     * LEFT JOIN so notes in group 0, or in a deleted group, still appear with a null name.
     */
    private static final String QUERY = "SELECT n._id, n.content, n.group_id, g.name, n.time FROM note n"
            + " LEFT JOIN note_group g ON n.group_id = g._id";
    /**
     * Newest save comes first, and _id breaks ties, so two notes saved in the same millisecond
     * list the later insert first.
     */
    private static final String ORDER = " ORDER BY n.time DESC, n._id DESC";
    private final DBHelper helper;

    public NoteDao(Context context) {
        helper = new DBHelper(context);
    }

    public List<Note> queryAllNotes() {
        return query(QUERY + ORDER, null);
    }

    public List<Note> queryNotesByGroup(int groupId) {
        // Passing 0 returns the uncategorised notes.
        return query(QUERY + " WHERE n.group_id = ?" + ORDER, new String[]{String.valueOf(groupId)});
    }

    private List<Note> query(String sql, String[] args) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        List<Note> notes = new ArrayList<Note>();
        while (cursor.moveToNext()) {
            Note note = new Note();
            // Column indexes follow the SELECT order in QUERY, so changing one means changing the
            // other.
            note.setNoteId(cursor.getInt(0));
            note.setContent(cursor.getString(1));
            note.setGroupId(cursor.getInt(2));
            note.setGroupName(cursor.getString(3));
            note.setTime(cursor.getLong(4));
            notes.add(note);
        }
        cursor.close();
        db.close();
        return notes;
    }

    public void addNote(Note note) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The values carry no _id, so SQLite assigns a new one.
        db.insert("note", null, toValues(note));
        db.close();
    }

    public void updateNote(Note note) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Rows are matched by noteId; an id of 0 matches no row and nothing is written.
        db.update("note", toValues(note), "_id = ?", new String[]{String.valueOf(note.getNoteId())});
        db.close();
    }

    public void deleteNote(int noteId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("note", "_id = ?", new String[]{String.valueOf(noteId)});
        db.close();
    }

    private static ContentValues toValues(Note note) {
        ContentValues values = new ContentValues();
        // groupName is left out because the join derives it and it is never stored.
        values.put("content", note.getContent());
        values.put("group_id", note.getGroupId());
        values.put("time", note.getTime());
        return values;
    }
}
