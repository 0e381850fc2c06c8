package com.heytap.cloudkit.libcommon.db;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.v_2;

import app.AppContextHolder;

import com.heytap.cloudkit.libsync.service.CloudDataType;

import dao.FileDao;
import dao.SliceDao;
import dao.TransferDao;

import h1.e_2;
import h1.l_2;
import h1.o_2;

import kv.KvDao;

import log.CloudLogger;

import store.CloudStoreType;

import java.util.ArrayDeque;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;

public abstract class CloudDataBase extends l_2 {
    public static final PublicMigration PUBLIC_MIGRATION = new PublicMigration();
    public static final PrivateMigration PRIVATE_MIGRATION = new PrivateMigration();
    public CloudStoreType config;
    public volatile v_2 openHelper = null;
    /**
     * Holds one database per store type, filled by getInstance.
     */
    public static final HashMap<CloudStoreType, CloudDataBase> instances = new HashMap<>();

    /**
     * A database is built at most once per store type, while holding the map's lock. config is set
     * before put, so a stored instance always has its store type.
     */
    public static CloudDataBase getInstance(CloudStoreType cloudStoreType) {
        CloudDataBase cloudDataBaseBuild;
        HashMap<CloudStoreType, CloudDataBase> map = instances;
        CloudDataBase cloudDataBase = map.get(cloudStoreType);
        if (cloudDataBase == null) {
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

    /**
     * Locks on the class, so all databases share one lock for this lazy creation.
     */
    public final v_2 getOpenHelper() {
        if (this.openHelper == null) {
            synchronized (CloudDataBase.class) {
                if (this.openHelper == null) {
                    this.openHelper = new v_2(this.config, 2);
                }
            }
        }
        return this.openHelper;
    }

    public static CloudDataBase getInstanceByType(CloudDataType cloudDataType) {
        return getInstance(CloudStoreType.getCloudDataBaseType(cloudDataType));
    }

    public static CloudDataBase build(CloudStoreType cloudStoreType) {
        Context context = AppContextHolder.context;
        Class cls = cloudStoreType.cloudDataBaseClass;
        String dbName = cloudStoreType.getDbName();
        // A name of only whitespace is also rejected, because it is trimmed before the length
        // check.
        if (dbName == null || dbName.trim().length() == 0) {
            throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
        }
        l_2.a_2 builder = new l_2.a_2(context, cls, dbName);
        // Only PUBLIC and PRIVATE register a migration. Any other store type gets none.
        switch (cloudStoreType) {
            case PUBLIC:
                Log.i("CloudDataBase", "build PUBLIC addMigrations " + cloudStoreType.getDbName());
                builder.a(PUBLIC_MIGRATION);
                break;
            case PRIVATE:
                CloudLogger.d("CloudDataBase", "build PRIVATE addMigrations " + cloudStoreType.getDbName());
                builder.a(PRIVATE_MIGRATION);
                break;
            default:
                break;
        }
        builder.d = false;
        builder.e = true;
        if (context == null) {
            throw new IllegalArgumentException("Cannot provide null context for the database.");
        }
        if (cls == null) {
            throw new IllegalArgumentException("Must provide an abstract class that extends RoomDatabase");
        }
        Executor executor = builder.a;
        // If only one executor is set, the other copies it, so both run on the same executor. If
        // neither is set, both get p.a_2.b.
        if (executor == null && builder.b == null) {
            builder.a = p.a_2.b;
            builder.b = p.a_2.b;
        } else if (executor != null && builder.b == null) {
            builder.b = executor;
        } else if (executor == null && (executor = builder.b) != null) {
            builder.a = executor;
        }
        m1.c_2 helperFactory = new m1.c_2();
        l_2.c_2 journalMode = builder.c.resolve(context);
        Executor queryExecutor = builder.a;
        e_2 configuration = new e_2(context, dbName, helperFactory, builder.f, journalMode, queryExecutor, builder.b, builder.d, builder.e);

        // The generated implementation is "<ClassName>_Impl" in the same package
        String packageName = cls.getPackage().getName();
        String canonicalName = cls.getCanonicalName();
        // For example, com.heytap.cloudkit.libcommon.db.CloudCkSpecialBase gives
        // "CloudCkSpecialBase_Impl". A nested class Outer.Inner would give "Outer_Inner_Impl".
        String implName = (!packageName.isEmpty() ? canonicalName.substring(packageName.length() + 1) : canonicalName).replace('.', '_')
                + "_Impl";
        Object instance;
        try {
            // The class is loaded through cls's own class loader, so the implementation must be
            // visible to that loader.
            instance = Class.forName(packageName.isEmpty() ? implName : packageName + "." + implName, true, cls.getClassLoader())
                    .newInstance();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("cannot find implementation for " + cls.getCanonicalName() + ". " + implName + " does not exist");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot access the constructor" + cls.getCanonicalName());
        } catch (InstantiationException e) {
            throw new RuntimeException("Failed to create an instance of " + cls.getCanonicalName());
        }
        l_2 database = (l_2) instance;
        // The helper is stored in c_4 before the o(...) lookups, which receive it.
        l1.b_2 sqliteHelper = database.c_4 = database.f(configuration);
        o_2 configAware = database.o(o_2.class, sqliteHelper);
        if (configAware != null) {
            configAware.j = configuration;
        }
        if ((h1.c_2) database.o(h1.c_2.class, database.c_4) != null) {
            Objects.requireNonNull(database.d);
            throw null;
        }
        boolean walEnabled;
        if (journalMode == l_2.c_2.WRITE_AHEAD_LOGGING) {
            walEnabled = true;
        } else {
            walEnabled = false;
        }
        database.c_4.setWriteAheadLoggingEnabled(walEnabled);
        database.g = null;
        database.b = queryExecutor;
        new ArrayDeque<>();
        database.e = false;
        database.f = walEnabled;

        // Every required type converter must be supplied by the configuration, and every supplied one must be used
        Map map = database.g();
        BitSet usedConverters = new BitSet();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            Class key = (Class) entry.getKey();
            for (Class converterClass : (List<Class>) entry.getValue()) {
                // The search runs from the end, so the last supplied converter assignable to the
                // required class wins.
                int i = configuration.e.size() - 1;
                while (true) {
                    if (i < 0) {
                        i = -1;
                        break;
                    }
                    if (converterClass.isAssignableFrom(configuration.e.get(i).getClass())) {
                        usedConverters.set(i);
                        break;
                    }
                    i--;
                }
                if (i < 0) {
                    throw new IllegalArgumentException("A required type converter (" + converterClass + ") for "
                            + key.getCanonicalName() + " is missing in the database configuration.");
                }
                database.k.put(converterClass, configuration.e.get(i));
            }
        }
        // Any supplied converter that matched no required class throws here. For example, two
        // supplied converters against an all-empty g() fail on index 1 first.
        for (int i = configuration.e.size() - 1; i >= 0; i--) {
            if (!usedConverters.get(i)) {
                Object converter = configuration.e.get(i);
                throw new IllegalArgumentException("Unexpected type converter " + converter
                        + ". Annotate TypeConverter class with @ProvidedTypeConverter annotation or remove this converter from the builder.");
            }
        }
        return (CloudDataBase) database;
    }

    public abstract FileDao getFileDao();

    public abstract KvDao getKvDao();

    public abstract SliceDao getSliceDao();

    public abstract TransferDao getTransferDao();

    /**
     * Adds ignore_space_logic with DEFAULT 0, so existing rows get 0 and the table matches the NOT
     * NULL DEFAULT 0 shape that validation expects. Running it on a table that already has the
     * column fails with a duplicate-column error from SQLite.
     */
    private static final class PublicMigration extends i1.a_2 {
        @Override
        public final void a(l1.a_2 db) {
            CloudLogger.d("CloudDataBase", "PUBLIC_DB_1_MIGRATION_2 migrate");
            ((m1.a_2) db).g("ALTER TABLE CloudIOFile  ADD COLUMN ignore_space_logic INTEGER NOT NULL DEFAULT 0");
        }
    }

    /**
     * Runs the same statement as PublicMigration, so PRIVATE and PUBLIC databases end with the
     * same CloudIOFile shape.
     */
    private static final class PrivateMigration extends i1.a_2 {
        @Override
        public final void a(l1.a_2 db) {
            CloudLogger.d("CloudDataBase", "PRIVATE_DB_1_MIGRATION_2 migrate");
            ((m1.a_2) db).g("ALTER TABLE CloudIOFile  ADD COLUMN ignore_space_logic INTEGER NOT NULL DEFAULT 0");
        }
    }
}
