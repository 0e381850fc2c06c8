/*
 * Defines a Room database with four tables at schema version 2: CloudIOFile, CloudKeyValue,
 * CloudSliceFile and CloudTransferRecordEntity. createOpenHelper plugs SchemaDelegate into a
 * RoomOpenHelper. That helper creates the tables in a new file, runs the registered migrations on
 * an older one, and then checks the live tables against onValidateSchema. onOpen stores the handle
 * and starts invalidation tracking over the same four tables. Each DAO is created lazily, once per
 * database instance.
 */
package com.heytap.cloudkit.libcommon.db;

import android.content.Context;

import dao.FileDao;
import dao.FileDaoImpl;
import dao.SliceDao;
import dao.SliceDaoImpl;
import dao.TransferDao;
import dao.TransferDaoImpl;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kv.KvDao;
import kv.KvDaoImpl;

public final class CloudCkSpecialBase_Impl extends CloudCkSpecialBase {
    /**
     * Each field stays null until its getter first runs; volatile lets the unlocked null check see
     * a fully built DAO published by another thread.
     */
    public volatile FileDaoImpl fileDao;
    public volatile KvDaoImpl kvDao;
    public volatile SliceDaoImpl sliceDao;
    public volatile TransferDaoImpl transferDao;

    /**
     * The version passed to the constructor is the schema version the open helper migrates or
     * creates the file to.
     */
    class SchemaDelegate extends RoomOpenHelper.Delegate {
        SchemaDelegate(int version) {
            super(version);
        }

        @Override
        public void createAllTables(@NonNull SupportSQLiteDatabase database) {
            // The column types, NOT NULL flags and defaults here must match onValidateSchema
            // column by column. For example, DEFAULT '' is expected there as "''", and _id is this
            // table's only primary-key column.
            database.execSQL("CREATE TABLE IF NOT EXISTS `CloudIOFile` (`record_id` TEXT DEFAULT '', `module` TEXT DEFAULT '', `zone` TEXT DEFAULT '', `type` INTEGER NOT NULL, `file_uri` TEXT DEFAULT '', `md5` TEXT DEFAULT '', `cloud_id` TEXT DEFAULT '', `file_path` TEXT DEFAULT '', `share_info` TEXT DEFAULT '', `cache_uri` TEXT DEFAULT '', `thumb_info` TEXT DEFAULT '', `priority` INTEGER NOT NULL DEFAULT 0, `extra` TEXT DEFAULT '', `server_extra` TEXT DEFAULT '', `check_payload` TEXT DEFAULT '', `limit_type` INTEGER NOT NULL DEFAULT 0, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_size` INTEGER NOT NULL, `status` INTEGER NOT NULL, `slice_rule_id` TEXT DEFAULT '', `space_id` TEXT DEFAULT '', `io_url` TEXT DEFAULT '', `complete_url` TEXT DEFAULT '', `error_code` INTEGER NOT NULL, `sub_error_code` INTEGER NOT NULL, `error_msg` TEXT DEFAULT '', `update_time` INTEGER NOT NULL DEFAULT 0, `ignore_space_logic` INTEGER NOT NULL DEFAULT 0)");
            database.execSQL("CREATE TABLE IF NOT EXISTS `CloudKeyValue` (`cloudkey` TEXT NOT NULL DEFAULT '', `cloudvalue` TEXT DEFAULT '', PRIMARY KEY(`cloudkey`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `CloudSliceFile` (`file_task_id` INTEGER NOT NULL, `size` INTEGER NOT NULL, `number` INTEGER NOT NULL, `chunk_size` INTEGER NOT NULL, `status` INTEGER NOT NULL DEFAULT 0, `error_code` INTEGER NOT NULL DEFAULT 0, `error_msg` TEXT DEFAULT '', PRIMARY KEY(`file_task_id`, `number`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `CloudTransferRecordEntity` (`_key` TEXT NOT NULL, `transfer_type` INTEGER NOT NULL, `file_size` INTEGER NOT NULL DEFAULT 0, `data` INTEGER NOT NULL, `success_count` INTEGER NOT NULL, `fail_count` INTEGER NOT NULL, PRIMARY KEY(`_key`))");
            // The hash stored in room_master_table must equal the identity hash given to
            // RoomOpenHelper in createOpenHelper, because Room compares the two when the file
            // opens.
            database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5ee66b217bf5afaa105742c5d328a38a')");
        }

        @Override
        public void dropAllTables(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("DROP TABLE IF EXISTS `CloudIOFile`");
            database.execSQL("DROP TABLE IF EXISTS `CloudKeyValue`");
            database.execSQL("DROP TABLE IF EXISTS `CloudSliceFile`");
            database.execSQL("DROP TABLE IF EXISTS `CloudTransferRecordEntity`");
            // Reading mCallbacks once into a local means the null check and the loop see the same
            // list.
            List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
            if (callbacks != null) {
                for (RoomDatabase.Callback callback : callbacks) {
                    callback.onDestructiveMigration(database);
                }
            }
        }

        @Override
        public void onCreate(@NonNull SupportSQLiteDatabase db) {
            List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
            if (callbacks != null) {
                for (RoomDatabase.Callback callback : callbacks) {
                    callback.onCreate(db);
                }
            }
        }

        @Override
        public void onOpen(@NonNull SupportSQLiteDatabase db) {
            // mDatabase and the invalidation tracker are set up before the callbacks run, so an
            // onOpen callback that queries through this database finds both in place.
            mDatabase = db;
            internalInitInvalidationTracker(db);
            List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
            if (callbacks != null) {
                for (RoomDatabase.Callback callback : callbacks) {
                    callback.onOpen(db);
                }
            }
        }

        @Override
        public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
        }

        @Override
        public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
            DBUtil.dropFtsSyncTriggers(db);
        }

        @NonNull
        @Override
        public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
            // Each Column takes a name, declared type, NOT NULL flag, position in the primary key
            // (0 when not part of it) and the expected default as SQL text (null for none). A
            // table read from disk must agree on these for equals to succeed.
            HashMap<String, TableInfo.Column> hashMap = new HashMap<>(28);
            hashMap.put("record_id", new TableInfo.Column("record_id", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
            hashMap.put("module", new TableInfo.Column("module", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
            hashMap.put("zone", new TableInfo.Column("zone", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
            hashMap.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            hashMap.put("file_uri", new TableInfo.Column("file_uri", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
            hashMap.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
            hashMap.put("cloud_id", new TableInfo.Column("cloud_id", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
            hashMap.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
            hashMap.put("share_info", new TableInfo.Column("share_info", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
            hashMap.put("cache_uri", new TableInfo.Column("cache_uri", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
            hashMap.put("thumb_info", new TableInfo.Column("thumb_info", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
            hashMap.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
            hashMap.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
            hashMap.put("server_extra", new TableInfo.Column("server_extra", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
            hashMap.put("check_payload", new TableInfo.Column("check_payload", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
            hashMap.put("limit_type", new TableInfo.Column("limit_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
            // Primary-key position 1 with no default; SQLite assigns the value through
            // AUTOINCREMENT.
            hashMap.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            hashMap.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            hashMap.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            hashMap.put("slice_rule_id", new TableInfo.Column("slice_rule_id", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
            hashMap.put("space_id", new TableInfo.Column("space_id", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
            hashMap.put("io_url", new TableInfo.Column("io_url", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
            hashMap.put("complete_url", new TableInfo.Column("complete_url", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
            hashMap.put("error_code", new TableInfo.Column("error_code", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            hashMap.put("sub_error_code", new TableInfo.Column("sub_error_code", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            hashMap.put("error_msg", new TableInfo.Column("error_msg", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
            hashMap.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
            // The CREATE statement and both migrations give this column the same type, NOT NULL
            // flag and default. A version-1 table lacks it until the 1 to 2 migration adds it.
            hashMap.put("ignore_space_logic", new TableInfo.Column("ignore_space_logic", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
            TableInfo ioFileInfo = new TableInfo("CloudIOFile", hashMap, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
            // Reads the live table's columns, foreign keys and indices; a missing table or one
            // extra column makes equals fail.
            TableInfo ioFileExisting = TableInfo.read(db, "CloudIOFile");
            if (!ioFileInfo.equals(ioFileExisting)) {
                // Returns at the first mismatching table, so later tables go unchecked; the
                // message carries both the expected and the found layouts.
                return new RoomOpenHelper.ValidationResult(false, "CloudIOFile(com.heytap.cloudkit.libsync.service.CloudIOFile).\n Expected:\n" + ioFileInfo + "\n Found:\n" + ioFileExisting);
            }
            HashMap<String, TableInfo.Column> hashMap2 = new HashMap<>(2);
            // cloudkey is the whole primary key, yet it is also NOT NULL with default '', matching
            // its CREATE clause.
            hashMap2.put("cloudkey", new TableInfo.Column("cloudkey", "TEXT", true, 1, "''", TableInfo.CREATED_FROM_ENTITY));
            hashMap2.put("cloudvalue", new TableInfo.Column("cloudvalue", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
            TableInfo kvInfo = new TableInfo("CloudKeyValue", hashMap2, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
            TableInfo kvExisting = TableInfo.read(db, "CloudKeyValue");
            if (!kvInfo.equals(kvExisting)) {
                return new RoomOpenHelper.ValidationResult(false, "CloudKeyValue(com.heytap.cloudkit.libcommon.db.kv.CloudKeyValue).\n Expected:\n" + kvInfo + "\n Found:\n" + kvExisting);
            }
            HashMap<String, TableInfo.Column> hashMap3 = new HashMap<>(7);
            // Composite key: file_task_id is position 1 and number is position 2. One task can
            // therefore hold rows (7, 0), (7, 1) and (7, 2), but a second (7, 1) conflicts.
            hashMap3.put("file_task_id", new TableInfo.Column("file_task_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            hashMap3.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            hashMap3.put("number", new TableInfo.Column("number", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
            hashMap3.put("chunk_size", new TableInfo.Column("chunk_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            hashMap3.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
            hashMap3.put("error_code", new TableInfo.Column("error_code", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
            hashMap3.put("error_msg", new TableInfo.Column("error_msg", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
            TableInfo sliceInfo = new TableInfo("CloudSliceFile", hashMap3, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
            TableInfo sliceExisting = TableInfo.read(db, "CloudSliceFile");
            if (!sliceInfo.equals(sliceExisting)) {
                return new RoomOpenHelper.ValidationResult(false, "CloudSliceFile(com.heytap.cloudkit.libcommon.db.io.CloudSliceFile).\n Expected:\n" + sliceInfo + "\n Found:\n" + sliceExisting);
            }
            HashMap<String, TableInfo.Column> hashMap4 = new HashMap<>(6);
            hashMap4.put("_key", new TableInfo.Column("_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            hashMap4.put("transfer_type", new TableInfo.Column("transfer_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            hashMap4.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
            hashMap4.put("data", new TableInfo.Column("data", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            hashMap4.put("success_count", new TableInfo.Column("success_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            hashMap4.put("fail_count", new TableInfo.Column("fail_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            TableInfo transferInfo = new TableInfo("CloudTransferRecordEntity", hashMap4, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
            TableInfo transferExisting = TableInfo.read(db, "CloudTransferRecordEntity");
            if (!transferInfo.equals(transferExisting)) {
                return new RoomOpenHelper.ValidationResult(false, "CloudTransferRecordEntity(com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordEntity).\n Expected:\n" + transferInfo + "\n Found:\n" + transferExisting);
            }
            // Reached only when all four tables match; a success result needs no message.
            return new RoomOpenHelper.ValidationResult(true, null);
        }
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The empty maps mean no shadow tables and no views. The four names are the tables whose
        // changes notify observers, and they must match the tables createAllTables makes.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "CloudIOFile", "CloudKeyValue", "CloudSliceFile", "CloudTransferRecordEntity");
    }

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
        // Version 2 and the identity hash must agree with createAllTables; the last string is a
        // legacy hash that Room also accepts when comparing the stored value.
        RoomOpenHelper helper = new RoomOpenHelper(configuration, new SchemaDelegate(2), "5ee66b217bf5afaa105742c5d328a38a", "578632b9960fc149e38fb2d7603d3fd3");
        // The RoomOpenHelper is the SQLite callback, so create, upgrade and open events from the
        // factory's helper reach SchemaDelegate through it.
        SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(helper)
                .build();
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless the configuration allows main-thread
        // queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        // The four deletes share one transaction, so an exception partway leaves every table as it
        // was.
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `CloudIOFile`");
            db.execSQL("DELETE FROM `CloudKeyValue`");
            db.execSQL("DELETE FROM `CloudSliceFile`");
            db.execSQL("DELETE FROM `CloudTransferRecordEntity`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even on failure. The checkpoint then folds pending WAL pages
            // into the main file before VACUUM rebuilds it.
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it is skipped when this call was
            // nested in an outer transaction that is still open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @NonNull
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO maps to an empty list, so none needs a type converter supplied to the builder.
        HashMap<Class<?>, List<Class<?>>> map = new HashMap<>();
        map.put(KvDao.class, Collections.emptyList());
        map.put(FileDao.class, Collections.emptyList());
        map.put(SliceDao.class, Collections.emptyList());
        map.put(TransferDao.class, Collections.emptyList());
        return map;
    }

    @Override
    public final FileDao getFileDao() {
        FileDao dao;
        // Fast path with no lock once the DAO exists. The second check under the lock stops two
        // threads that both saw null from creating two instances.
        if (this.fileDao != null) {
            return this.fileDao;
        }
        synchronized (this) {
            if (this.fileDao == null) {
                this.fileDao = new FileDaoImpl(this);
            }
            dao = this.fileDao;
        }
        return dao;
    }

    @Override
    public final KvDao getKvDao() {
        KvDao dao;
        // Same double-checked lazy creation as getFileDao.
        if (this.kvDao != null) {
            return this.kvDao;
        }
        synchronized (this) {
            if (this.kvDao == null) {
                this.kvDao = new KvDaoImpl(this);
            }
            dao = this.kvDao;
        }
        return dao;
    }

    @Override
    public final SliceDao getSliceDao() {
        SliceDao dao;
        // Same double-checked lazy creation as getFileDao.
        if (this.sliceDao != null) {
            return this.sliceDao;
        }
        synchronized (this) {
            if (this.sliceDao == null) {
                this.sliceDao = new SliceDaoImpl(this);
            }
            dao = this.sliceDao;
        }
        return dao;
    }

    @Override
    public final TransferDao getTransferDao() {
        TransferDao dao;
        // Same double-checked lazy creation as getFileDao.
        if (this.transferDao != null) {
            return this.transferDao;
        }
        synchronized (this) {
            if (this.transferDao == null) {
                this.transferDao = new TransferDaoImpl(this);
            }
            dao = this.transferDao;
        }
        return dao;
    }
}
