/*
 * Keeps one Room database per CloudStoreType and builds it on first request. getInstance looks the
 * type up in the shared instances map and calls build only on a miss. build opens the database
 * file named by the type and attaches the 1 to 2 migration for PUBLIC and PRIVATE stores. Both
 * migrations add the ignore_space_logic column to CloudIOFile.
 */
package com.heytap.cloudkit.libcommon.db;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.heytap.cloudkit.libcommon.app.AppContextHolder;

import com.heytap.cloudkit.libsync.service.CloudDataType;

import dao.FileDao;
import dao.SliceDao;
import dao.TransferDao;

import kv.KvDao;

import com.heytap.cloudkit.libcommon.log.CloudLogger;

import store.CloudStoreType;

import java.util.HashMap;

public abstract class CloudDataBase extends RoomDatabase {
    public static final PublicMigration PUBLIC_MIGRATION = new PublicMigration();
    public static final PrivateMigration PRIVATE_MIGRATION = new PrivateMigration();
    public CloudStoreType config;
    /**
     * Guarded by locking on the map itself; every read and write in getInstance holds that lock.
     */
    public static final HashMap<CloudStoreType, CloudDataBase> instances = new HashMap<>();

    public static CloudDataBase getInstance(CloudStoreType cloudStoreType) {
        CloudDataBase cloudDataBaseBuild;
        HashMap<CloudStoreType, CloudDataBase> map = instances;
        CloudDataBase cloudDataBase;
        synchronized (map) {
            cloudDataBase = map.get(cloudStoreType);
        }
        if (cloudDataBase == null) {
            // The second check under the lock makes racing callers share one build per type.
            // config is set before the instance enters the map, so any caller that finds it there
            // sees config already assigned.
            synchronized (map) {
                if (map.get(cloudStoreType) == null) {
                    cloudDataBaseBuild = build(cloudStoreType);
                    cloudDataBaseBuild.config = cloudStoreType;
                    map.put(cloudStoreType, cloudDataBaseBuild);
                } else {
                    cloudDataBaseBuild = map.get(cloudStoreType);
                }
                cloudDataBase = cloudDataBaseBuild;
            }
        }
        return cloudDataBase;
    }

    public static CloudDataBase getInstanceByType(CloudDataType cloudDataType) {
        return getInstance(CloudStoreType.getCloudDataBaseType(cloudDataType));
    }

    public static CloudDataBase build(CloudStoreType cloudStoreType) {
        Context context = AppContextHolder.appContext;
        Class<? extends CloudDataBase> cls = cloudStoreType.cloudDataBaseClass;
        String dbName = cloudStoreType.getDbName();
        // Blank names are rejected before the context is checked; for example "  " trims to length
        // 0 and throws.
        if (dbName == null || dbName.trim().length() == 0) {
            throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
        }
        if (context == null) {
            throw new IllegalArgumentException("Cannot provide null context for the database.");
        }
        RoomDatabase.Builder<? extends CloudDataBase> builder = Room.databaseBuilder(context, cls, dbName);
        // Store types other than PUBLIC and PRIVATE get no migration added here.
        switch (cloudStoreType) {
            case PUBLIC:
                Log.i("CloudDataBase", "build PUBLIC addMigrations " + cloudStoreType.getDbName());
                builder.addMigrations(PUBLIC_MIGRATION);
                break;
            case PRIVATE:
                CloudLogger.d("CloudDataBase", "build PRIVATE addMigrations " + cloudStoreType.getDbName());
                builder.addMigrations(PRIVATE_MIGRATION);
                break;
            default:
                break;
        }
        // Room finds the generated implementation "<ClassName>_Impl" in the same package, e.g.
        // CloudCkSpecialBase_Impl.
        return builder.build();
    }

    public abstract FileDao getFileDao();

    public abstract KvDao getKvDao();

    public abstract SliceDao getSliceDao();

    public abstract TransferDao getTransferDao();

    private static final class PublicMigration extends Migration {
        PublicMigration() {
            super(1, 2);
        }

        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase db) {
            CloudLogger.d("CloudDataBase", "PUBLIC_DB_1_MIGRATION_2 migrate");
            // NOT NULL needs the DEFAULT 0 so that existing rows receive a value. The type, flag
            // and default must match the schema check, or validation fails after migrating.
            db.execSQL("ALTER TABLE CloudIOFile  ADD COLUMN ignore_space_logic INTEGER NOT NULL DEFAULT 0");
        }
    }

    private static final class PrivateMigration extends Migration {
        PrivateMigration() {
            super(1, 2);
        }

        @Override
        public final void migrate(@NonNull SupportSQLiteDatabase db) {
            CloudLogger.d("CloudDataBase", "PRIVATE_DB_1_MIGRATION_2 migrate");
            // Same column change as the public store, so both kinds of file reach the same
            // version-2 CloudIOFile layout.
            db.execSQL("ALTER TABLE CloudIOFile  ADD COLUMN ignore_space_logic INTEGER NOT NULL DEFAULT 0");
        }
    }
}
