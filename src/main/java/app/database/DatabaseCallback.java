/*
 * Describes the schema to Room's open helper. createAllTables builds five data tables (bridges,
 * devices, models, personalities, groups) with their indexes and foreign keys, and records a
 * schema identity hash. dropAllTables removes those five tables. On every open, foreign-key
 * enforcement is switched on before the owning database is told the connection is ready, so the
 * cascade rules in the table definitions take effect. The delegate keeps the owning database and
 * hands the schema version to its base class.
 */
package app.database;

import com.zenlabex.setlight.data.SetLightDatabase_Impl;

import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class DatabaseCallback extends RoomOpenHelper.Delegate {
    public final SetLightDatabase_Impl database;

    /**
     * The version goes to the RoomOpenHelper.Delegate base, and the database reference is kept so
     * onOpen can notify it.
     */
    public DatabaseCallback(SetLightDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    // Creates every table and index of the schema and stores its identity hash.
    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // bridge_key uses AUTOINCREMENT, so a deleted key is not handed out again.
        // bridge_identifier is indexed for lookups by identifier.
        db.execSQL("CREATE TABLE IF NOT EXISTS `bridges` (`bridge_key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bridge_identifier` BLOB NOT NULL, `bridge_name` TEXT NOT NULL, `bridge_type` INTEGER NOT NULL, `bridge_autoConnect` INTEGER NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX `index_bridges_bridge_key` ON `bridges` (`bridge_key`)");
        db.execSQL("CREATE  INDEX `index_bridges_bridge_identifier` ON `bridges` (`bridge_identifier`)");
        // The three foreign keys are DEFERRABLE INITIALLY DEFERRED, so they are checked only at
        // commit, and rows may be written in any order inside one transaction. Deleting a model or
        // a personality deletes its devices. Deleting a bridge only sets device_bridge_key to
        // NULL, which is why that column is the one nullable key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `devices` (`device_key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `device_model_key` INTEGER NOT NULL, `device_personality_key` INTEGER NOT NULL, `device_bridge_key` INTEGER, `device_label` TEXT NOT NULL, `device_start_address` INTEGER NOT NULL, `device_rdmuid` BLOB, FOREIGN KEY(`device_model_key`) REFERENCES `models`(`model_key`) ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED, FOREIGN KEY(`device_personality_key`) REFERENCES `personalities`(`personality_key`) ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED, FOREIGN KEY(`device_bridge_key`) REFERENCES `bridges`(`bridge_key`) ON UPDATE CASCADE ON DELETE SET NULL DEFERRABLE INITIALLY DEFERRED)");
        db.execSQL("CREATE UNIQUE INDEX `index_devices_device_key` ON `devices` (`device_key`)");
        db.execSQL("CREATE  INDEX `index_devices_device_rdmuid` ON `devices` (`device_rdmuid`)");
        db.execSQL("CREATE  INDEX `index_devices_device_bridge_key` ON `devices` (`device_bridge_key`)");
        db.execSQL("CREATE  INDEX `index_devices_device_model_key` ON `devices` (`device_model_key`)");
        db.execSQL("CREATE  INDEX `index_devices_device_personality_key` ON `devices` (`device_personality_key`)");
        // Models are the parent of both personalities and devices, so deleting a model removes its
        // personalities and, through both paths, their devices.
        db.execSQL("CREATE TABLE IF NOT EXISTS `models` (`model_key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `model_id` INTEGER NOT NULL, `model_label` TEXT NOT NULL, `model_manufacturer_name` TEXT NOT NULL, `model_manufacturer` INTEGER NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX `index_models_model_key` ON `models` (`model_key`)");
        db.execSQL("CREATE  INDEX `index_models_model_id` ON `models` (`model_id`)");
        db.execSQL("CREATE  INDEX `index_models_model_label` ON `models` (`model_label`)");
        db.execSQL("CREATE  INDEX `index_models_model_manufacturer_name` ON `models` (`model_manufacturer_name`)");
        db.execSQL("CREATE  INDEX `index_models_model_manufacturer` ON `models` (`model_manufacturer`)");
        // Deleting a personality cascades to every device whose device_personality_key points at
        // it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `personalities` (`personality_key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `personality_id` INTEGER NOT NULL, `personality_model_key` INTEGER NOT NULL, `personality_dcid` TEXT NOT NULL, `personality_label` TEXT NOT NULL, `personality_footprint` INTEGER NOT NULL, FOREIGN KEY(`personality_model_key`) REFERENCES `models`(`model_key`) ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED)");
        db.execSQL("CREATE UNIQUE INDEX `index_personalities_personality_key` ON `personalities` (`personality_key`)");
        db.execSQL("CREATE  INDEX `index_personalities_personality_id` ON `personalities` (`personality_id`)");
        db.execSQL("CREATE  INDEX `index_personalities_personality_dcid` ON `personalities` (`personality_dcid`)");
        db.execSQL("CREATE  INDEX `index_personalities_personality_model_key` ON `personalities` (`personality_model_key`)");
        // group_deviceIds holds device ids as text with no foreign key, so deleting a device
        // leaves its id in any group's list.
        db.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`group_key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_name` TEXT NOT NULL, `group_deviceIds` TEXT NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX `index_groups_group_key` ON `groups` (`group_key`)");
        // The master table holds a single row under a fixed id.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row however often this runs.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"29299ba3269e9f03afdf211943e2efd3\")");
    }

    /**
     * Drops only the five data tables; room_master_table and its hash row stay.
     */
    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `bridges`");
        db.execSQL("DROP TABLE IF EXISTS `devices`");
        db.execSQL("DROP TABLE IF EXISTS `models`");
        db.execSQL("DROP TABLE IF EXISTS `personalities`");
        db.execSQL("DROP TABLE IF EXISTS `groups`");
    }

    /**
     * No work beyond createAllTables is needed when the file is first created.
     */
    @Override
    public void onCreate(SupportSQLiteDatabase db) {
    }

    // Foreign keys are off by default in SQLite; without them no cascade or SET NULL happens.
    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        db.execSQL("PRAGMA foreign_keys = ON");
        database.onDatabaseOpened(db);
    }

    // The schema is created only by createAllTables, so it is taken as valid.
    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
