package com.GarlaZo.NewApp.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A third file table of the same form as DBHandler2 and DBHandler3. The adapters construct it,
 * but nothing reads or writes it yet.
 */
public class DBHandler extends SQLiteOpenHelper {

    public DBHandler(Context context) {
        super(context, "files.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE files (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT, size TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
