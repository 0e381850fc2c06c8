/*
 * Opens record.db through SQLiteOpenHelper with the name and version from RecordContants. onCreate
 * builds the single mark table the first time the database is created, and onUpgrade leaves
 * existing data unchanged.
 */
package com.ixlalor.soundrecorder.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens record.db, which holds markpoint_table (the marks set on legacy recordings).
 */
public class RecordDatabaseHelper extends SQLiteOpenHelper {

    public RecordDatabaseHelper(Context context) {
        super(context, RecordContants.DATABASE_NAME, null, RecordContants.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each mark row gets an autoincrement id plus the MARKPOINT_SIGIN text, the record id and
        // the file name it belongs to.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + RecordContants.MARKPOINT_TABLE + " ("
                + RecordContants.MARKPOINT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + RecordContants.MARKPOINT_SIGIN + " TEXT, "
                + RecordContants.MARKPOINT_RECORD_ID + " INTEGER, "
                + RecordContants.MARKPOINT_FILE_NAME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists; nothing to migrate.
    }
}
