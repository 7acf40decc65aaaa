/*
 * Opens a writable SQLite database holding one note table, created on first use, and inserts rows
 * into it; the connection opens in the constructor and stays open until close.
 */
package com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NoteDB {

    private final SQLiteDatabase db;

    public NoteDB(Context context) {
        db = new SQLiteOpenHelper(context, "note.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE note (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public void saveNote(String content, long time) {
        // Bound arguments keep quotes in content from breaking the SQL.
        db.execSQL("INSERT INTO note (content, time) VALUES (?, ?)", new Object[]{content, time});
    }

    public void close() {
        db.close();
    }
}
