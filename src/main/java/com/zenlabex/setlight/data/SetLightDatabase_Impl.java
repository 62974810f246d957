/*
 * Supplies the concrete Room database: its open helper, an invalidation tracker over the five
 * tables, a clearAllTables that empties them in one transaction, and DAOs built on first use. The
 * open helper hands this database and schema version 3 to DatabaseCallback. When the database
 * opens, onDatabaseOpened stores it and starts invalidation tracking, which lets change tracking
 * on the five tables work.
 */
package com.zenlabex.setlight.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.database.DatabaseCallback;
import app.database.dao.BridgeDao;
import app.database.dao.BridgeDao_Impl;
import app.database.dao.DeviceDao;
import app.database.dao.DeviceDao_Impl;
import app.database.dao.GroupDao;
import app.database.dao.GroupDao_Impl;
import app.database.dao.ModelDao;
import app.database.dao.ModelDaoImpl;
import app.database.dao.PersonalityDao;
import app.database.dao.PersonalityDaoImpl;

import java.util.HashMap;
import java.util.Set;

/**
 * Room implementation of SetLightDatabase, loaded by Room.databaseBuilder by name.
 */
public final class SetLightDatabase_Impl extends SetLightDatabase {
    /**
     * Passed to RoomOpenHelper as both the identity hash and the legacy hash.
     */
    private static final String IDENTITY_HASH = "29299ba3269e9f03afdf211943e2efd3";

    private volatile BridgeDao bridgeDao;

    private volatile DeviceDao deviceDao;

    private volatile ModelDao modelDao;

    private volatile PersonalityDao personalityDao;

    public volatile GroupDao groupDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper wraps DatabaseCallback. The helper factory from the builder configuration
        // then opens the named file with it.
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new DatabaseCallback(this, 3), IDENTITY_HASH, IDENTITY_HASH);
        SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(callback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(config);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so there are no view or shadow tables, and only the five listed
        // table names are tracked.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0),
                "bridges", "devices", "models", "personalities", "groups");
    }

    @Override
    public void clearAllTables() {
        // Room's check that throws when called on the main thread.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Foreign key checks wait until commit, so the deletes may run in any order; all
            // tables are empty by then.
            db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            db.execSQL("DELETE FROM `devices`");
            db.execSQL("DELETE FROM `personalities`");
            db.execSQL("DELETE FROM `models`");
            db.execSQL("DELETE FROM `bridges`");
            db.execSQL("DELETE FROM `groups`");
            super.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, for example after a failed delete, ending the
            // transaction rolls it back.
            super.endTransaction();
        }
    }

    /**
     * Called by DatabaseCallback.onOpen: keeps the opened database and starts invalidation tracking.
     */
    public void onDatabaseOpened(SupportSQLiteDatabase db) {
        // mDatabase is the field RoomDatabase reads the open database from.
        mDatabase = db;
        internalInitInvalidationTracker(db);
    }

    /**
     * Each DAO getter follows this pattern: a lock-free read of the volatile field, then creation
     * under the lock on this, so each DAO is built at most once.
     */
    @Override
    public BridgeDao getBridgeDao() {
        if (bridgeDao != null) {
            return bridgeDao;
        }
        synchronized (this) {
            if (bridgeDao == null) {
                bridgeDao = new BridgeDao_Impl(this);
            }
            return bridgeDao;
        }
    }

    @Override
    public DeviceDao getDeviceDao() {
        if (deviceDao != null) {
            return deviceDao;
        }
        synchronized (this) {
            if (deviceDao == null) {
                deviceDao = new DeviceDao_Impl(this);
            }
            return deviceDao;
        }
    }

    @Override
    public ModelDao getModelDao() {
        if (modelDao != null) {
            return modelDao;
        }
        synchronized (this) {
            if (modelDao == null) {
                modelDao = new ModelDaoImpl(this);
            }
            return modelDao;
        }
    }

    @Override
    public PersonalityDao getPersonalityDao() {
        if (personalityDao != null) {
            return personalityDao;
        }
        synchronized (this) {
            if (personalityDao == null) {
                personalityDao = new PersonalityDaoImpl(this);
            }
            return personalityDao;
        }
    }

    @Override
    public GroupDao getGroupDao() {
        if (groupDao != null) {
            return groupDao;
        }
        synchronized (this) {
            if (groupDao == null) {
                groupDao = new GroupDao_Impl(this);
            }
            return groupDao;
        }
    }
}
