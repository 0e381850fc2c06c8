// Stand-in for the cloud SDK: the Room implementation of KvDao, on table CloudKeyValue
// (cloudkey TEXT PRIMARY KEY, cloudvalue TEXT).
package kv;

import android.database.Cursor;

import androidx.room.RoomDatabase;

public final class KvDaoImpl implements KvDao {
    private final RoomDatabase database;

    public KvDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public String getValue(String key) {
        try (Cursor cursor = database.query("SELECT cloudvalue FROM CloudKeyValue WHERE cloudkey = ?", new Object[]{key})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public void upsert(KeyValueRecord record) {
        database.getOpenHelper().getWritableDatabase().execSQL(
                "INSERT OR REPLACE INTO CloudKeyValue (cloudkey, cloudvalue) VALUES (?, ?)",
                new Object[]{record.key, record.value});
    }
}
