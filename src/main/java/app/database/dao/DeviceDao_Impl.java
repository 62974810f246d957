/*
 * Stores and reads device rows through Room. The constructor builds three adapters that bind DTO
 * fields by position into INSERT, DELETE and UPDATE statements, and each batch method wraps its
 * call in one transaction. loadAll and findByKey both turn cursor rows into DTOs through
 * readDevice. That method keeps the two nullable columns, bridge key and RDM uid, as null instead
 * of a default value. Every read closes its cursor and releases its pooled query in a finally
 * block.
 */
package app.database.dao;

import android.database.Cursor;

import app.bridge.dto.DeviceDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class DeviceDao_Impl implements DeviceDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<DeviceDTO> __insertionAdapterOfDeviceDTO;

    public final EntityDeletionOrUpdateAdapter<DeviceDTO> __deletionAdapterOfDeviceDTO;

    public final EntityDeletionOrUpdateAdapter<DeviceDTO> __updateAdapterOfDeviceDTO;

    public DeviceDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDeviceDTO = new EntityInsertionAdapter<DeviceDTO>(__db) {
            @Override
            public String createQuery() {
                // A key of 0 becomes NULL through nullif, so SQLite assigns a new key. OR IGNORE
                // does not cover foreign keys: a model or personality key with no matching row is
                // checked when the surrounding transaction commits, because those constraints are
                // deferred.
                return "INSERT OR IGNORE INTO `devices`(`device_key`,`device_model_key`,`device_personality_key`,`device_bridge_key`,`device_label`,`device_start_address`,`device_rdmuid`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DeviceDTO obj) {
                DeviceDTO value = (DeviceDTO) obj;
                stmt.bindLong(1, value.key);
                stmt.bindLong(2, value.modelKey);
                stmt.bindLong(3, value.personalityKey);
                // A null bridge key stores NULL, meaning the device belongs to no bridge; this is
                // the same state the schema leaves after its bridge is deleted.
                if (value.bridgeKey == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.bridgeKey);
                }
                if (value.label == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.label);
                }
                // The start address is bound as a long but read back with getShort.
                stmt.bindLong(6, value.startAddress);
                // The RDM uid column is nullable, so NULL is stored as is.
                if (value.rdmUid == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindBlob(7, value.rdmUid);
                }
            }
        };
        this.__deletionAdapterOfDeviceDTO = new EntityDeletionOrUpdateAdapter<DeviceDTO>(__db) {
            @Override
            public String createQuery() {
                // Only the key identifies the row to delete.
                return "DELETE FROM `devices` WHERE `device_key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DeviceDTO obj) {
                DeviceDTO value = (DeviceDTO) obj;
                stmt.bindLong(1, value.key);
            }
        };
        this.__updateAdapterOfDeviceDTO = new EntityDeletionOrUpdateAdapter<DeviceDTO>(__db) {
            @Override
            public String createQuery() {
                // The row is found by its current device_key; a missing key changes nothing and
                // adds 0 to the count.
                return "UPDATE OR IGNORE `devices` SET `device_key` = ?,`device_model_key` = ?,`device_personality_key` = ?,`device_bridge_key` = ?,`device_label` = ?,`device_start_address` = ?,`device_rdmuid` = ? WHERE `device_key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DeviceDTO obj) {
                DeviceDTO value = (DeviceDTO) obj;
                stmt.bindLong(1, value.key);
                stmt.bindLong(2, value.modelKey);
                stmt.bindLong(3, value.personalityKey);
                if (value.bridgeKey == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.bridgeKey);
                }
                if (value.label == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.label);
                }
                stmt.bindLong(6, value.startAddress);
                if (value.rdmUid == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindBlob(7, value.rdmUid);
                }
                // The eighth parameter is the WHERE key, bound from the same field as the first.
                stmt.bindLong(8, value.key);
            }
        };
        // Created but never kept.
        new AtomicBoolean(false);
    }

    public long[] insert(DeviceDTO... objs) {
        DeviceDTO[] dtos = (DeviceDTO[]) objs;
        __db.beginTransaction();
        try {
            long[] _result = __insertionAdapterOfDeviceDTO.insertAndReturnIdsArray(dtos);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * All DTOs are deleted in one transaction. The groups table keeps device ids as text, so those
     * lists are not updated here.
     */
    public void delete(DeviceDTO... objs) {
        DeviceDTO[] dtos = (DeviceDTO[]) objs;
        __db.beginTransaction();
        try {
            __deletionAdapterOfDeviceDTO.handleMultiple(dtos);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    public int update(DeviceDTO... objs) {
        DeviceDTO[] dtos = (DeviceDTO[]) objs;
        __db.beginTransaction();
        try {
            int _total = 0;
            // The sum of rows changed across all DTOs; DTOs whose key has no row add nothing.
            _total += __updateAdapterOfDeviceDTO.handleMultiple(dtos);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    public List<DeviceDTO> loadAll() {
        // The query takes no arguments, hence the count of 0.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM devices", 0);
        Cursor _cursor = __db.query(_statement);
        try {
            // The list is sized from the row count; an empty table yields an empty list, never
            // null.
            List<DeviceDTO> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readDevice(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public DeviceDTO findByKey(long key) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM devices WHERE device_key = ?", 1);
        _statement.bindLong(1, key);
        Cursor _cursor = __db.query(_statement);
        try {
            // The cursor must sit on a row before readDevice runs; moveToFirst returns false for
            // an unknown key, which gives null.
            return _cursor.moveToFirst() ? readDevice(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reads the row the cursor is on now, so callers must position it first. The isNull checks
     * keep a NULL bridge key or uid as null instead of the 0 or empty value a plain getter would
     * return.
     */
    private static DeviceDTO readDevice(Cursor _cursor) {
        int _bridgeKey = _cursor.getColumnIndexOrThrow("device_bridge_key");
        int _rdmUid = _cursor.getColumnIndexOrThrow("device_rdmuid");
        return new DeviceDTO(_cursor.getLong(_cursor.getColumnIndexOrThrow("device_key")),
                _cursor.getLong(_cursor.getColumnIndexOrThrow("device_model_key")),
                _cursor.getLong(_cursor.getColumnIndexOrThrow("device_personality_key")),
                _cursor.isNull(_bridgeKey) ? null : _cursor.getLong(_bridgeKey),
                _cursor.getString(_cursor.getColumnIndexOrThrow("device_label")),
                _cursor.getShort(_cursor.getColumnIndexOrThrow("device_start_address")),
                _cursor.isNull(_rdmUid) ? null : _cursor.getBlob(_rdmUid));
    }
}
