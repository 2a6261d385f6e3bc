/*
 * Reads and writes note_group. Every method opens the database, runs its statements and closes it
 * again, so nothing is held between calls. Only this table stores group names, and notes pick up a
 * rename because NoteDao joins on the id.
 */
package com.brinoria.timenote.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinoria.timenote.bean.Group;

import java.util.ArrayList;
import java.util.List;

public class GroupDao {
    private final DBHelper helper;

    public GroupDao(Context context) {
        helper = new DBHelper(context);
    }

    // 分类按创建顺序排列，附带各自的笔记数
    public List<Group> queryAllGroups() {
        SQLiteDatabase db = helper.getReadableDatabase();
        // LEFT JOIN keeps groups that have no notes. COUNT(n._id) skips the NULL such a group
        // brings, so an empty group counts 0 rather than 1.
        Cursor cursor = db.rawQuery("SELECT g._id, g.name, COUNT(n._id) FROM note_group g"
                + " LEFT JOIN note n ON n.group_id = g._id GROUP BY g._id ORDER BY g._id", null);
        List<Group> groups = new ArrayList<Group>();
        while (cursor.moveToNext()) {
            groups.add(new Group(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)));
        }
        cursor.close();
        db.close();
        return groups;
    }

    public void addGroup(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.insert("note_group", null, values);
        db.close();
    }

    public void updateGroup(int groupId, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.update("note_group", values, "_id = ?", new String[]{String.valueOf(groupId)});
        db.close();
    }

    // 删除分类，其中的笔记变为未分类
    public void deleteGroup(int groupId) {
        String[] args = {String.valueOf(groupId)};
        SQLiteDatabase db = helper.getWritableDatabase();
        // The group row goes first, then its notes move to group 0 on the same open database.
        // Without the update, those notes would still show as uncategorised through the join, yet
        // queryNotesByGroup(0) would not return them.
        db.delete("note_group", "_id = ?", args);
        db.execSQL("UPDATE note SET group_id = 0 WHERE group_id = ?", args);
        db.close();
    }
}
