/*
 * Keeps the favourite files in a SQLite table of their own, in favourites.db, with the same
 * columns as the other file tables. add inserts one row per call with no duplicate check, so a
 * caller that wants one row per file asks ifFileExists first.
 */
package com.GarlaZo.NewApp.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.GarlaZo.NewApp.ContactsAll;

/**
 * The favourite files, added from the action sheet's "Add to favourite".
 */
public class DBHandler2 extends SQLiteOpenHelper {
    private static final String TABLE = "favourites";

    public DBHandler2(Context context) {
        // At version 1, onCreate runs only when favourites.db does not exist yet. Raising the
        // version would call onUpgrade, which changes nothing.
        super(context, "favourites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT, size TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void add(ContactsAll contactsAll) {
        ContentValues values = new ContentValues();
        values.put("name", contactsAll.getFilename());
        values.put("path", contactsAll.getPath());
        values.put("size", contactsAll.getSize());
        // The id comes from AUTOINCREMENT, and the size string is stored as the caller gave it.
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * 1 when a file of this name and path is stored, otherwise 0.
     */
    public int ifFileExists(String name, String path) {
        // Only id is fetched, since only the row count matters; the two ? arguments bind name and
        // path as values.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id"},
                "name = ? AND path = ?", new String[]{name, path}, null, null, null);
        int status = cursor.getCount() > 0 ? 1 : 0;
        cursor.close();
        return status;
    }
}
