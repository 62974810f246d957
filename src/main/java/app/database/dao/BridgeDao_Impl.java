package app.database.dao;

import app.bridge.dto.BridgeDto;

import java.util.concurrent.atomic.AtomicBoolean;

import o.t.b;
import o.t.c;
import o.t.h;
import o.v.a.f.e;

/**
 * Insert, update and delete adapters for the bridges table; each public method runs in one
 * transaction.
 */
public final class BridgeDao_Impl implements BridgeDao {
    public final h __db;

    public final c __insertionAdapterOfBridgeDto;

    public final b __deletionAdapterOfBridgeDto;

    public final b __updateAdapterOfBridgeDto;

    public BridgeDao_Impl(h __db) {
        this.__db = __db;
        this.__insertionAdapterOfBridgeDto = new c(__db) {
            @Override
            public String b() {
                // nullif turns a key of 0 into NULL so SQLite assigns a new autoincrement key;
                // e.g. key 0 yields the next free key, key 5 is kept. OR IGNORE drops a
                // conflicting row instead of failing the batch.
                return "INSERT OR IGNORE INTO `bridges`(`bridge_key`,`bridge_identifier`,`bridge_name`,`bridge_type`,`bridge_autoConnect`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void d(e stmt, Object obj) {
                BridgeDto value = (BridgeDto) obj;
                stmt.h.bindLong(1, value.key);
                // A null identifier or name binds NULL, which the NOT NULL column rejects; under
                // OR IGNORE that row is skipped.
                if (value.identifier == null) {
                    stmt.h.bindNull(2);
                } else {
                    stmt.h.bindBlob(2, value.identifier);
                }
                if (value.name == null) {
                    stmt.h.bindNull(3);
                } else {
                    stmt.h.bindString(3, value.name);
                }
                stmt.h.bindLong(4, value.type);
                final int _tmp;
                // Boolean stored as integer 1 or 0.
                _tmp = value.autoConnect ? 1 : 0;
                stmt.h.bindLong(5, _tmp);
            }
        };
        this.__deletionAdapterOfBridgeDto = new b(__db) {
            @Override
            public String b() {
                return "DELETE FROM `bridges` WHERE `bridge_key` = ?";
            }

            @Override
            public void d(e stmt, Object obj) {
                BridgeDto value = (BridgeDto) obj;
                stmt.h.bindLong(1, value.key);
            }
        };
        this.__updateAdapterOfBridgeDto = new b(__db) {
            @Override
            public String b() {
                // OR IGNORE skips rows whose update would break a constraint, so the returned
                // count can be lower than the input size.
                return "UPDATE OR IGNORE `bridges` SET `bridge_key` = ?,`bridge_identifier` = ?,`bridge_name` = ?,`bridge_type` = ?,`bridge_autoConnect` = ? WHERE `bridge_key` = ?";
            }

            @Override
            public void d(e stmt, Object obj) {
                BridgeDto value = (BridgeDto) obj;
                stmt.h.bindLong(1, value.key);
                if (value.identifier == null) {
                    stmt.h.bindNull(2);
                } else {
                    stmt.h.bindBlob(2, value.identifier);
                }
                if (value.name == null) {
                    stmt.h.bindNull(3);
                } else {
                    stmt.h.bindString(3, value.name);
                }
                stmt.h.bindLong(4, value.type);
                final int _tmp;
                _tmp = value.autoConnect ? 1 : 0;
                stmt.h.bindLong(5, _tmp);
                // The key is bound twice: once as the new value and once to select the row.
                stmt.h.bindLong(6, value.key);
            }
        };
        // Created but never kept.
        new AtomicBoolean(false);
    }

    /**
     * Returns one row id per item, in input order.
     */
    public long[] insert(Object[] objs) {
        BridgeDto[] dtos = (BridgeDto[]) objs;
        __db.c();
        try {
            long[] _result = __insertionAdapterOfBridgeDto.e(dtos);
            // Marks the transaction successful; if the adapter throws, the finally block ends it
            // without committing.
            __db.i();
            return _result;
        } finally {
            __db.e();
        }
    }

    /**
     * Returns the number of rows actually changed, not the number passed in.
     */
    public int update(Object[] objs) {
        BridgeDto[] dtos = (BridgeDto[]) objs;
        __db.c();
        try {
            int _total = 0;
            _total += __updateAdapterOfBridgeDto.e(dtos);
            __db.i();
            return _total;
        } finally {
            __db.e();
        }
    }
}
