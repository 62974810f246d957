/*
 * Holds the single app-wide Room database, opened from the application context in the file
 * setlight.db with the migration from version 2 to 3, and exposes its five DAOs. getInstance
 * returns the same object as getDatabase.
 */
package com.zenlabex.setlight.data;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.database.Migrations;
import app.database.dao.BridgeDao;
import app.database.dao.DeviceDao;
import app.database.dao.GroupDao;
import app.database.dao.ModelDao;
import app.database.dao.PersonalityDao;

import com.zenlabex.setlight.SetLightApplication;

/**
 * The app's Room database (schema version 3); the tables are built by DatabaseCallback.
 */
public abstract class SetLightDatabase extends RoomDatabase {
    private static volatile SetLightDatabase database;

    public abstract BridgeDao getBridgeDao();

    public abstract DeviceDao getDeviceDao();

    public abstract ModelDao getModelDao();

    public abstract PersonalityDao getPersonalityDao();

    public abstract GroupDao getGroupDao();

    /**
     * Double-checked locking: the volatile field lets later callers skip the lock, and the second
     * null check inside the lock stops two threads from each building a database.
     */
    public static SetLightDatabase getDatabase() {
        if (database == null) {
            synchronized (SetLightDatabase.class) {
                if (database == null) {
                    database = Room.databaseBuilder(SetLightApplication.getContext(), SetLightDatabase.class, "setlight.db")
                            .addMigrations(Migrations.MIGRATION_2_3)
                            .build();
                }
            }
        }
        return database;
    }

    public static SetLightDatabase getInstance() {
        return getDatabase();
    }
}
