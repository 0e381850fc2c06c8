/*
 * Stores, renames, deletes and reads mark points in the markpoint table of the
 * RecordDatabaseHelper database. Callers normally use the shared instance from getInstance, which
 * is built on the application context. clear closes the helper and drops that instance, so the
 * next getInstance builds a new one. Each data method locks on the instance, opens the database,
 * does one operation and closes the database before it releases the lock, so calls made on the
 * same instance never overlap.
 */
package com.ixlalor.soundrecorder.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlalor.soundrecorder.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

public class MarkPointDao {

    private RecordDatabaseHelper mRecordDatabaseHelper = null;
    private static MarkPointDao markPointDao = null;
    private static final String TAG = "MarkPointDao";

    /**
     * Builds the instance on the first call; later calls return that same instance whatever
     * context they pass.
     */
    public static MarkPointDao getInstance(Context context) {
        if (markPointDao == null) {
            markPointDao = new MarkPointDao(context.getApplicationContext());
        }
        return markPointDao;
    }

    public MarkPointDao(Context context) {
        mRecordDatabaseHelper = new RecordDatabaseHelper(context);
    }

    // 添加标记点
    public void insertMarkPoint(MarkPoint markpoint) {

        synchronized (this) {
            SQLiteDatabase database = mRecordDatabaseHelper.getWritableDatabase();

            ContentValues values = new ContentValues();

            values.put(RecordContants.MARKPOINT_FILE_NAME, markpoint.getFileName());
            values.put(RecordContants.MARKPOINT_SIGIN, markpoint.getMark_sigin());
            // The record id is taken from the MarkPoint as it is, so a point that was never given
            // one is stored with -1.
            values.put(RecordContants.MARKPOINT_RECORD_ID, markpoint.getRecord_id());

            // insert returns the new row id, or -1 on failure; that value is only logged and is
            // not set back on markpoint.
            long insert = database.insert(RecordContants.MARKPOINT_TABLE, null,
                    values);

            MyLog.d(TAG, "insertMarkPoint:" + insert);
            database.close();
        }

    }

    // 当录音文件删除的时候，对应的也删除所有对应的标记点
    public void deletePointByRecordId(long recordId) {
        synchronized (this) {
            SQLiteDatabase database = null;
            // Errors from opening the database or deleting are printed and swallowed, and the
            // database is still closed if it was opened.
            try {
                database = mRecordDatabaseHelper.getWritableDatabase();
                // The id is concatenated into the where clause; for example, recordId 42 gives
                // "record_id =42".
                database.delete(RecordContants.MARKPOINT_TABLE, RecordContants.MARKPOINT_RECORD_ID
                        + " =" + recordId, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * where goes straight to delete with no arguments, so it must be a complete SQL condition on
     * the markpoint columns; a null where deletes every row.
     */
    public void deletePointByRecordIds(String where) {
        synchronized (this) {
            SQLiteDatabase database = mRecordDatabaseHelper.getWritableDatabase();
            database.delete(RecordContants.MARKPOINT_TABLE, where, null);
            database.close();
        }
    }

    // 当录音文件名称修改的时候，对应的也修改所有对应标记点名称
    public void updatePointByName(String name, MarkPoint newName) {
        MyLog.d(TAG, "name" + name + " getRecord_id:" + newName.getRecord_id() + " getFileName:"
                + newName.getFileName());
        synchronized (this) {
            SQLiteDatabase database = mRecordDatabaseHelper.getWritableDatabase();

            // First checks that some row carries the old file name; if none does, it closes
            // everything and returns without updating.
            Cursor cursor = database.query(RecordContants.MARKPOINT_TABLE, null,
                    RecordContants.MARKPOINT_FILE_NAME + "=?", new String[] {
                        name
                    }, null, null, null);

            if (cursor == null || cursor.getCount() == 0) {
                cursor.close();
                database.close();
                return;
            }
            cursor.close();

            ContentValues values = new ContentValues();

            // Every row with the old name gets both the new file name and the new record id from
            // newName; its id and mark sign are left unchanged.
            values.put(RecordContants.MARKPOINT_FILE_NAME, newName.getFileName());
            values.put(RecordContants.MARKPOINT_RECORD_ID, newName.getRecord_id());

            database.update(RecordContants.MARKPOINT_TABLE, values,
                    RecordContants.MARKPOINT_FILE_NAME + "=?", new String[] {
                        name
                    });
            database.close();
        }
    }

    public List<MarkPoint> queMarkPointByRecordid(long id) {

        List<MarkPoint> markPoints = new ArrayList<>();

        synchronized (this) {
            SQLiteDatabase database = mRecordDatabaseHelper.getReadableDatabase();
            String colums[] = new String[] {
                    RecordContants.MARKPOINT_ID, RecordContants.MARKPOINT_SIGIN,
                    RecordContants.MARKPOINT_RECORD_ID, RecordContants.MARKPOINT_FILE_NAME
            };

            // Columns are read by their position in colums: 0 is the mark id, 1 the sign and 3 the
            // file name. Column 2 is skipped because the id argument already equals it.
            Cursor cursor = database.query(RecordContants.MARKPOINT_TABLE, colums,
                    RecordContants.MARKPOINT_RECORD_ID + " =" + id, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MarkPoint mark = new MarkPoint();
                    mark.setId(cursor.getLong(0));
                    mark.setRecord_id(id);
                    mark.setMark_sigin(cursor.getString(1));
                    mark.setFileName(cursor.getString(3));

                    markPoints.add(mark);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return markPoints;

    }

    public List<MarkPoint> queMarkPointByName(String name) {

        List<MarkPoint> markPoints = new ArrayList<>();

        synchronized (this) {
            SQLiteDatabase database = mRecordDatabaseHelper.getReadableDatabase();
            String colums[] = new String[] {
                    RecordContants.MARKPOINT_ID, RecordContants.MARKPOINT_SIGIN,
                    RecordContants.MARKPOINT_RECORD_ID, RecordContants.MARKPOINT_FILE_NAME
            };

            Cursor cursor = database.query(RecordContants.MARKPOINT_TABLE, colums,
                    RecordContants.MARKPOINT_FILE_NAME + " =?", new String[] {
                        name
                    }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MarkPoint mark = new MarkPoint();
                    mark.setId(cursor.getLong(0));
                    // The record id is set to -1 instead of being read from column 2, so the
                    // results of this query carry no recording link.
                    mark.setRecord_id(-1);
                    mark.setMark_sigin(cursor.getString(1));
                    mark.setFileName(cursor.getString(3));

                    markPoints.add(mark);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }
            database.close();

        }
        return markPoints;

    }

    /**
     * Closes the helper and resets the shared instance, so the next getInstance creates a new DAO
     * and helper.
     */
    public void clear() {
        MyLog.d(TAG, "clear");
        mRecordDatabaseHelper.close();
        markPointDao = null;
    }
}
