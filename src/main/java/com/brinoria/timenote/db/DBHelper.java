/*
 * Opens timenote.db at schema version 1 and creates the note and note_group tables when the file
 * is first created. note.group_id holds a note_group._id, and since AUTOINCREMENT ids start at 1,
 * 0 never names a real group.
 */
package com.brinoria.timenote.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "timenote.db";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE note (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, group_id INTEGER, time INTEGER)");
        db.execSQL("CREATE TABLE note_group (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
