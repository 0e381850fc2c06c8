package com.heytap.cloudkit.libcommon.db;

import android.content.Context;

import dao.FileDao;
import dao.FileDaoImpl;
import dao.SliceDao;
import dao.SliceDaoImpl;
import dao.TransferDao;
import dao.TransferDaoImpl;

import h1.e_2;
import h1.j_2;
import h1.l_2;
import h1.m_2;

import j1.d_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kv.KvDao;
import kv.KvDaoImpl;

/**
 * build() in CloudDataBase finds this class by name: the abstract class's name with "_Impl" added,
 * in the same package. Renaming either class breaks that lookup.
 */
public final class CloudCkSpecialBase_Impl extends CloudCkSpecialBase {
    /**
     * The DAO fields are volatile so the getters can read them without the lock and still get an
     * instance that was fully built inside the lock.
     */
    public volatile FileDaoImpl fileDao;
    public volatile KvDaoImpl kvDao;
    public volatile SliceDaoImpl sliceDao;
    public volatile TransferDaoImpl transferDao;

    class SchemaDelegate extends m_2.a_2 {
        SchemaDelegate(int version) {
            super(version);
        }

        @Override
        public void a(l1.a_2 db) {
            m1.a_2 database = (m1.a_2) db;
            database.g("CREATE TABLE IF NOT EXISTS `CloudIOFile` (`record_id` TEXT DEFAULT '', `module` TEXT DEFAULT '', `zone` TEXT DEFAULT '', `type` INTEGER NOT NULL, `file_uri` TEXT DEFAULT '', `md5` TEXT DEFAULT '', `cloud_id` TEXT DEFAULT '', `file_path` TEXT DEFAULT '', `share_info` TEXT DEFAULT '', `cache_uri` TEXT DEFAULT '', `thumb_info` TEXT DEFAULT '', `priority` INTEGER NOT NULL DEFAULT 0, `extra` TEXT DEFAULT '', `server_extra` TEXT DEFAULT '', `check_payload` TEXT DEFAULT '', `limit_type` INTEGER NOT NULL DEFAULT 0, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_size` INTEGER NOT NULL, `status` INTEGER NOT NULL, `slice_rule_id` TEXT DEFAULT '', `space_id` TEXT DEFAULT '', `io_url` TEXT DEFAULT '', `complete_url` TEXT DEFAULT '', `error_code` INTEGER NOT NULL, `sub_error_code` INTEGER NOT NULL, `error_msg` TEXT DEFAULT '', `update_time` INTEGER NOT NULL DEFAULT 0, `ignore_space_logic` INTEGER NOT NULL DEFAULT 0)");
            database.g("CREATE TABLE IF NOT EXISTS `CloudKeyValue` (`cloudkey` TEXT NOT NULL DEFAULT '', `cloudvalue` TEXT DEFAULT '', PRIMARY KEY(`cloudkey`))");
            // The composite key allows one row per (file_task_id, number) pair. A second insert of
            // the same pair conflicts.
            database.g("CREATE TABLE IF NOT EXISTS `CloudSliceFile` (`file_task_id` INTEGER NOT NULL, `size` INTEGER NOT NULL, `number` INTEGER NOT NULL, `chunk_size` INTEGER NOT NULL, `status` INTEGER NOT NULL DEFAULT 0, `error_code` INTEGER NOT NULL DEFAULT 0, `error_msg` TEXT DEFAULT '', PRIMARY KEY(`file_task_id`, `number`))");
            database.g("CREATE TABLE IF NOT EXISTS `CloudTransferRecordEntity` (`_key` TEXT NOT NULL, `transfer_type` INTEGER NOT NULL, `file_size` INTEGER NOT NULL DEFAULT 0, `data` INTEGER NOT NULL, `success_count` INTEGER NOT NULL, `fail_count` INTEGER NOT NULL, PRIMARY KEY(`_key`))");
            // Only one identity row is ever kept: id is fixed at 42 and INSERT OR REPLACE
            // overwrites it.
            database.g("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            database.g("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5ee66b217bf5afaa105742c5d328a38a')");
        }

        @Override
        public void b(l1.a_2 db) {
            m1.a_2 database = (m1.a_2) db;
            // IF EXISTS lets each drop succeed even when the table was never created.
            database.g("DROP TABLE IF EXISTS `CloudIOFile`");
            database.g("DROP TABLE IF EXISTS `CloudKeyValue`");
            database.g("DROP TABLE IF EXISTS `CloudSliceFile`");
            database.g("DROP TABLE IF EXISTS `CloudTransferRecordEntity`");
            // Each registered entry must be non-null. A null entry makes this throw
            // NullPointerException after the tables are already dropped.
            List list = ((l_2) CloudCkSpecialBase_Impl.this).g;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    Objects.requireNonNull((l_2.b_2) ((l_2) CloudCkSpecialBase_Impl.this).g.get(i));
                }
            }
        }

        @Override
        public void c() {
            List list = ((l_2) CloudCkSpecialBase_Impl.this).g;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    Objects.requireNonNull((l_2.b_2) ((l_2) CloudCkSpecialBase_Impl.this).g.get(i));
                }
            }
        }

        @Override
        public void d(l1.a_2 db) {
            ((l_2) CloudCkSpecialBase_Impl.this).a_5 = db;
            CloudCkSpecialBase_Impl.this.k(db);
            List list = ((l_2) CloudCkSpecialBase_Impl.this).g;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    Objects.requireNonNull((l_2.b_2) ((l_2) CloudCkSpecialBase_Impl.this).g.get(i));
                }
            }
        }

        @Override
        public void e() {
        }

        @Override
        public void f(l1.a_2 db) {
            j1.c_2.a(db);
        }

        @Override
        public m_2.b_2 g(l1.a_2 db) {
            // Capacity 28 equals the number of CloudIOFile columns put below.
            HashMap hashMap = new HashMap(28);
            // The arguments are column name, SQL type, NOT NULL flag, primary-key position (0 when
            // not part of the key) and default text. "''" mirrors DEFAULT '' and null means the
            // column has no DEFAULT.
            hashMap.put("record_id", new d_2.a_2("record_id", "TEXT", false, 0, "''", 1));
            hashMap.put("module", new d_2.a_2("module", "TEXT", false, 0, "''", 1));
            hashMap.put("zone", new d_2.a_2("zone", "TEXT", false, 0, "''", 1));
            hashMap.put("type", new d_2.a_2("type", "INTEGER", true, 0, null, 1));
            hashMap.put("file_uri", new d_2.a_2("file_uri", "TEXT", false, 0, "''", 1));
            hashMap.put("md5", new d_2.a_2("md5", "TEXT", false, 0, "''", 1));
            hashMap.put("cloud_id", new d_2.a_2("cloud_id", "TEXT", false, 0, "''", 1));
            hashMap.put("file_path", new d_2.a_2("file_path", "TEXT", false, 0, "''", 1));
            hashMap.put("share_info", new d_2.a_2("share_info", "TEXT", false, 0, "''", 1));
            hashMap.put("cache_uri", new d_2.a_2("cache_uri", "TEXT", false, 0, "''", 1));
            hashMap.put("thumb_info", new d_2.a_2("thumb_info", "TEXT", false, 0, "''", 1));
            hashMap.put("priority", new d_2.a_2("priority", "INTEGER", true, 0, "0", 1));
            hashMap.put("extra", new d_2.a_2("extra", "TEXT", false, 0, "''", 1));
            hashMap.put("server_extra", new d_2.a_2("server_extra", "TEXT", false, 0, "''", 1));
            hashMap.put("check_payload", new d_2.a_2("check_payload", "TEXT", false, 0, "''", 1));
            hashMap.put("limit_type", new d_2.a_2("limit_type", "INTEGER", true, 0, "0", 1));
            // _id is key position 1, matching the AUTOINCREMENT primary key in the CREATE
            // statement.
            hashMap.put("_id", new d_2.a_2("_id", "INTEGER", true, 1, null, 1));
            hashMap.put("file_size", new d_2.a_2("file_size", "INTEGER", true, 0, null, 1));
            hashMap.put("status", new d_2.a_2("status", "INTEGER", true, 0, null, 1));
            hashMap.put("slice_rule_id", new d_2.a_2("slice_rule_id", "TEXT", false, 0, "''", 1));
            hashMap.put("space_id", new d_2.a_2("space_id", "TEXT", false, 0, "''", 1));
            hashMap.put("io_url", new d_2.a_2("io_url", "TEXT", false, 0, "''", 1));
            hashMap.put("complete_url", new d_2.a_2("complete_url", "TEXT", false, 0, "''", 1));
            hashMap.put("error_code", new d_2.a_2("error_code", "INTEGER", true, 0, null, 1));
            hashMap.put("sub_error_code", new d_2.a_2("sub_error_code", "INTEGER", true, 0, null, 1));
            hashMap.put("error_msg", new d_2.a_2("error_msg", "TEXT", false, 0, "''", 1));
            hashMap.put("update_time", new d_2.a_2("update_time", "INTEGER", true, 0, "0", 1));
            // The CREATE statement and both migrations give this column the same type, NOT NULL
            // flag and default. A version-1 table that never ran the migration lacks it and fails
            // the check below.
            hashMap.put("ignore_space_logic", new d_2.a_2("ignore_space_logic", "INTEGER", true, 0, "0", 1));
            d_2 ioFileInfo = new d_2("CloudIOFile", hashMap, new HashSet(0), new HashSet(0));
            d_2 ioFileExisting = d_2.a(db, "CloudIOFile");
            if (!ioFileInfo.equals(ioFileExisting)) {
                return new m_2.b_2(false, "CloudIOFile(com.heytap.cloudkit.libsync.service.CloudIOFile).\n Expected:\n" + ioFileInfo + "\n Found:\n" + ioFileExisting);
            }
            HashMap hashMap2 = new HashMap(2);
            hashMap2.put("cloudkey", new d_2.a_2("cloudkey", "TEXT", true, 1, "''", 1));
            hashMap2.put("cloudvalue", new d_2.a_2("cloudvalue", "TEXT", false, 0, "''", 1));
            d_2 kvInfo = new d_2("CloudKeyValue", hashMap2, new HashSet(0), new HashSet(0));
            d_2 kvExisting = d_2.a(db, "CloudKeyValue");
            if (!kvInfo.equals(kvExisting)) {
                return new m_2.b_2(false, "CloudKeyValue(com.heytap.cloudkit.libcommon.db.kv.CloudKeyValue).\n Expected:\n" + kvInfo + "\n Found:\n" + kvExisting);
            }
            HashMap hashMap3 = new HashMap(7);
            hashMap3.put("file_task_id", new d_2.a_2("file_task_id", "INTEGER", true, 1, null, 1));
            hashMap3.put("size", new d_2.a_2("size", "INTEGER", true, 0, null, 1));
            // number is key position 2 after file_task_id (position 1), matching the order in
            // PRIMARY KEY(`file_task_id`, `number`).
            hashMap3.put("number", new d_2.a_2("number", "INTEGER", true, 2, null, 1));
            hashMap3.put("chunk_size", new d_2.a_2("chunk_size", "INTEGER", true, 0, null, 1));
            hashMap3.put("status", new d_2.a_2("status", "INTEGER", true, 0, "0", 1));
            hashMap3.put("error_code", new d_2.a_2("error_code", "INTEGER", true, 0, "0", 1));
            hashMap3.put("error_msg", new d_2.a_2("error_msg", "TEXT", false, 0, "''", 1));
            d_2 sliceInfo = new d_2("CloudSliceFile", hashMap3, new HashSet(0), new HashSet(0));
            d_2 sliceExisting = d_2.a(db, "CloudSliceFile");
            if (!sliceInfo.equals(sliceExisting)) {
                return new m_2.b_2(false, "CloudSliceFile(com.heytap.cloudkit.libcommon.db.io.CloudSliceFile).\n Expected:\n" + sliceInfo + "\n Found:\n" + sliceExisting);
            }
            HashMap hashMap4 = new HashMap(6);
            hashMap4.put("_key", new d_2.a_2("_key", "TEXT", true, 1, null, 1));
            hashMap4.put("transfer_type", new d_2.a_2("transfer_type", "INTEGER", true, 0, null, 1));
            // file_size here has DEFAULT 0, unlike CloudIOFile.file_size, which has none. Each map
            // must follow its own CREATE statement.
            hashMap4.put("file_size", new d_2.a_2("file_size", "INTEGER", true, 0, "0", 1));
            hashMap4.put("data", new d_2.a_2("data", "INTEGER", true, 0, null, 1));
            hashMap4.put("success_count", new d_2.a_2("success_count", "INTEGER", true, 0, null, 1));
            hashMap4.put("fail_count", new d_2.a_2("fail_count", "INTEGER", true, 0, null, 1));
            d_2 transferInfo = new d_2("CloudTransferRecordEntity", hashMap4, new HashSet(0), new HashSet(0));
            d_2 transferExisting = d_2.a(db, "CloudTransferRecordEntity");
            if (!transferInfo.equals(transferExisting)) {
                return new m_2.b_2(false, "CloudTransferRecordEntity(com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordEntity).\n Expected:\n" + transferInfo + "\n Found:\n" + transferExisting);
            }
            return new m_2.b_2(true, null);
        }
    }

    @Override
    public final j_2 e() {
        return new j_2(this, new HashMap(0), new HashMap(0), "CloudIOFile", "CloudKeyValue", "CloudSliceFile", "CloudTransferRecordEntity");
    }

    @Override
    public final l1.b_2 f(e_2 configuration) {
        m_2 helper = new m_2(configuration, new SchemaDelegate(1), "5ee66b217bf5afaa105742c5d328a38a", "578632b9960fc149e38fb2d7603d3fd3");
        Context context = configuration.b;
        String name = configuration.c;
        // The helper is constructed first, so a null context fails only here, with
        // IllegalArgumentException.
        if (context != null) {
            return new m1.b_2(context, name, helper, false);
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> g() {
        HashMap map = new HashMap();
        map.put(KvDao.class, Collections.emptyList());
        map.put(FileDao.class, Collections.emptyList());
        map.put(SliceDao.class, Collections.emptyList());
        map.put(TransferDao.class, Collections.emptyList());
        return map;
    }

    @Override
    public final FileDao getFileDao() {
        FileDao dao;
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
