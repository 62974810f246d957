package app.database.dao;

import app.bridge.dto.DeviceDTO;

import java.util.concurrent.atomic.AtomicBoolean;

import o.t.b;
import o.t.c;
import o.t.h;
import o.v.a.f.e;

/**
 * Insert, update and delete adapters for the devices table; each public method runs in one
 * transaction.
 */
public final class DeviceDao_Impl implements DeviceDao {
    public final h __db;

    public final c __insertionAdapterOfDeviceDTO;

    public final b __deletionAdapterOfDeviceDTO;

    public final b __updateAdapterOfDeviceDTO;

    public DeviceDao_Impl(h __db) {
        this.__db = __db;
        this.__insertionAdapterOfDeviceDTO = new c(__db) {
            @Override
            public String b() {
                // A key of 0 becomes NULL so a new key is generated. Model and personality keys
                // are checked only at commit, since the foreign keys are deferred.
                return "INSERT OR IGNORE INTO `devices`(`device_key`,`device_model_key`,`device_personality_key`,`device_bridge_key`,`device_label`,`device_start_address`,`device_rdmuid`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void d(e stmt, Object obj) {
                DeviceDTO value = (DeviceDTO) obj;
                stmt.h.bindLong(1, value.key);
                stmt.h.bindLong(2, value.modelKey);
                stmt.h.bindLong(3, value.personalityKey);
                // A null bridge key is stored as NULL, meaning the device has no bridge; the
                // foreign key accepts that.
                if (value.bridgeKey == null) {
                    stmt.h.bindNull(4);
                } else {
                    stmt.h.bindLong(4, value.bridgeKey);
                }
                if (value.label == null) {
                    stmt.h.bindNull(5);
                } else {
                    stmt.h.bindString(5, value.label);
                }
                stmt.h.bindLong(6, value.startAddress);
                // A null RDM UID is allowed; that column is nullable.
                if (value.rdmUid == null) {
                    stmt.h.bindNull(7);
                } else {
                    stmt.h.bindBlob(7, value.rdmUid);
                }
            }
        };
        this.__deletionAdapterOfDeviceDTO = new b(__db) {
            @Override
            public String b() {
                return "DELETE FROM `devices` WHERE `device_key` = ?";
            }

            @Override
            public void d(e stmt, Object obj) {
                DeviceDTO value = (DeviceDTO) obj;
                stmt.h.bindLong(1, value.key);
            }
        };
        this.__updateAdapterOfDeviceDTO = new b(__db) {
            @Override
            public String b() {
                // Changing device_key cascades to no table, but rows skipped by OR IGNORE are not
                // counted in the result.
                return "UPDATE OR IGNORE `devices` SET `device_key` = ?,`device_model_key` = ?,`device_personality_key` = ?,`device_bridge_key` = ?,`device_label` = ?,`device_start_address` = ?,`device_rdmuid` = ? WHERE `device_key` = ?";
            }

            @Override
            public void d(e stmt, Object obj) {
                DeviceDTO value = (DeviceDTO) obj;
                stmt.h.bindLong(1, value.key);
                stmt.h.bindLong(2, value.modelKey);
                stmt.h.bindLong(3, value.personalityKey);
                if (value.bridgeKey == null) {
                    stmt.h.bindNull(4);
                } else {
                    stmt.h.bindLong(4, value.bridgeKey);
                }
                if (value.label == null) {
                    stmt.h.bindNull(5);
                } else {
                    stmt.h.bindString(5, value.label);
                }
                stmt.h.bindLong(6, value.startAddress);
                if (value.rdmUid == null) {
                    stmt.h.bindNull(7);
                } else {
                    stmt.h.bindBlob(7, value.rdmUid);
                }
                // The eighth parameter selects the row by its current key.
                stmt.h.bindLong(8, value.key);
            }
        };
        // Created but never kept.
        new AtomicBoolean(false);
    }

    /**
     * All devices are inserted in one transaction, so a failure rolls back the whole batch.
     */
    public long[] insert(Object[] objs) {
        DeviceDTO[] dtos = (DeviceDTO[]) objs;
        __db.c();
        try {
            long[] _result = __insertionAdapterOfDeviceDTO.e(dtos);
            __db.i();
            return _result;
        } finally {
            __db.e();
        }
    }

    /**
     * Deletes by key only; keys with no matching row are skipped without error.
     */
    public void delete(Object[] objs) {
        DeviceDTO[] dtos = (DeviceDTO[]) objs;
        __db.c();
        try {
            __deletionAdapterOfDeviceDTO.e(dtos);
            __db.i();
        } finally {
            __db.e();
        }
    }

    /**
     * Returns how many rows changed; ignored conflicts are not counted.
     */
    public int update(Object[] objs) {
        DeviceDTO[] dtos = (DeviceDTO[]) objs;
        __db.c();
        try {
            int _total = 0;
            _total += __updateAdapterOfDeviceDTO.e(dtos);
            __db.i();
            return _total;
        } finally {
            __db.e();
        }
    }
}
