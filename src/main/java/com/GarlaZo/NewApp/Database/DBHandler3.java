/*
 * Stores PDF file records in the files table of allfiles.db and turns rows back into ContactsAll
 * objects. add appends one row per call without checking whether the path is already stored, so
 * adding a file twice gives two rows. getAllContacts reads every row back.
 */
package com.GarlaZo.NewApp.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.GarlaZo.NewApp.ContactsAll;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's PDF files, in the order they were added. Every file picker lists this table;
 * Main2Activity fills it and Main14Activity adds the files it writes.
 */
public class DBHandler3 extends SQLiteOpenHelper {
    private static final String TABLE = "files";

    public DBHandler3(Context context) {
        super(context, "allfiles.db", null, 1);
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
        getWritableDatabase().insert(TABLE, null, values);
    }

    public List<ContactsAll> getAllContacts() {
        List<ContactsAll> list = new ArrayList<>();
        // Ordering by the AUTOINCREMENT id keeps rows in the sequence add stored them. The columns
        // are read by position in the order named here, so changing this array means changing the
        // getString indexes below.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"name", "path", "size"},
                null, null, null, null, "id");
        while (cursor.moveToNext()) {
            list.add(new ContactsAll(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        // The cursor is closed before returning. The list is a new ArrayList, so a caller may
        // change it without touching the table.
        cursor.close();
        return list;
    }
}
