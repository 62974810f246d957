/*
 * Stores and reads bridge rows through Room. The constructor builds three prepared-statement
 * adapters once, and each binds DTO fields by position into an INSERT, UPDATE or DELETE. insert
 * and update run a whole batch in one transaction, so an exception partway rolls back every row of
 * that call. findByKey runs a one-parameter SELECT and maps the first row back to a DTO. It closes
 * the cursor and releases the pooled query whether or not a row was found.
 */
package app.database.dao;

import android.database.Cursor;

import app.bridge.dto.BridgeDTO;

import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class BridgeDao_Impl implements BridgeDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<BridgeDTO> __insertionAdapterOfBridgeDTO;

    public final EntityDeletionOrUpdateAdapter<BridgeDTO> __deletionAdapterOfBridgeDTO;

    public final EntityDeletionOrUpdateAdapter<BridgeDTO> __updateAdapterOfBridgeDTO;

    public BridgeDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBridgeDTO = new EntityInsertionAdapter<BridgeDTO>(__db) {
            @Override
            public String createQuery() {
                // nullif turns a key of 0 into NULL, so SQLite assigns a fresh AUTOINCREMENT key;
                // a DTO with key 0 gets a new id, while key 7 is stored as 7. OR IGNORE skips a
                // row that clashes with an existing key instead of failing the batch.
                return "INSERT OR IGNORE INTO `bridges`(`bridge_key`,`bridge_identifier`,`bridge_name`,`bridge_type`,`bridge_autoConnect`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BridgeDTO obj) {
                BridgeDTO value = (BridgeDTO) obj;
                stmt.bindLong(1, value.key);
                // NULL is bound when the identifier is absent; the column is NOT NULL, so under OR
                // IGNORE that row is skipped rather than stored.
                if (value.identifier == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindBlob(2, value.identifier);
                }
                if (value.name == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.name);
                }
                stmt.bindLong(4, value.type);
                final int _tmp;
                // The boolean is stored as 1 or 0; findByKey reads any nonzero value back as true.
                _tmp = value.autoConnect ? 1 : 0;
                stmt.bindLong(5, _tmp);
            }
        };
        this.__deletionAdapterOfBridgeDTO = new EntityDeletionOrUpdateAdapter<BridgeDTO>(__db) {
            @Override
            public String createQuery() {
                // Rows are matched on the primary key alone; the other fields of the DTO play no
                // part.
                return "DELETE FROM `bridges` WHERE `bridge_key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BridgeDTO obj) {
                BridgeDTO value = (BridgeDTO) obj;
                stmt.bindLong(1, value.key);
            }
        };
        this.__updateAdapterOfBridgeDTO = new EntityDeletionOrUpdateAdapter<BridgeDTO>(__db) {
            @Override
            public String createQuery() {
                // Rows are matched by their current key, and a DTO whose key has no row changes
                // nothing. OR IGNORE skips a row whose new values break a uniqueness or NOT NULL
                // rule.
                return "UPDATE OR IGNORE `bridges` SET `bridge_key` = ?,`bridge_identifier` = ?,`bridge_name` = ?,`bridge_type` = ?,`bridge_autoConnect` = ? WHERE `bridge_key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BridgeDTO obj) {
                BridgeDTO value = (BridgeDTO) obj;
                stmt.bindLong(1, value.key);
                if (value.identifier == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindBlob(2, value.identifier);
                }
                if (value.name == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.name);
                }
                stmt.bindLong(4, value.type);
                final int _tmp;
                _tmp = value.autoConnect ? 1 : 0;
                stmt.bindLong(5, _tmp);
                // The sixth parameter is the WHERE key, bound from the same field as the first, so
                // an update never moves a row to a different key.
                stmt.bindLong(6, value.key);
            }
        };
        // Created but never kept.
        new AtomicBoolean(false);
    }

    /**
     * Returns one row id per DTO, in argument order, from the insertion adapter.
     */
    public long[] insert(BridgeDTO... objs) {
        BridgeDTO[] dtos = (BridgeDTO[]) objs;
        __db.beginTransaction();
        try {
            long[] _result = __insertionAdapterOfBridgeDTO.insertAndReturnIdsArray(dtos);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    public int update(BridgeDTO... objs) {
        BridgeDTO[] dtos = (BridgeDTO[]) objs;
        __db.beginTransaction();
        try {
            int _total = 0;
            // handleMultiple adds up the rows each statement changed. For example, updating three
            // DTOs where one key has no row returns 2.
            _total += __updateAdapterOfBridgeDTO.handleMultiple(dtos);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    public BridgeDTO findByKey(long key) {
        // The query comes from Room's pool sized for one argument, and the finally block hands it
        // back.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM bridges WHERE bridge_key = ?", 1);
        _statement.bindLong(1, key);
        Cursor _cursor = __db.query(_statement);
        try {
            // An unknown key yields null rather than an exception.
            if (!_cursor.moveToFirst()) {
                return null;
            }
            // Columns are found by name, so the table's column order does not matter. bridge_type
            // is read as a short, and autoConnect is read as true for any nonzero value.
            return new BridgeDTO(_cursor.getLong(_cursor.getColumnIndexOrThrow("bridge_key")),
                    _cursor.getBlob(_cursor.getColumnIndexOrThrow("bridge_identifier")),
                    _cursor.getString(_cursor.getColumnIndexOrThrow("bridge_name")),
                    _cursor.getShort(_cursor.getColumnIndexOrThrow("bridge_type")),
                    _cursor.getInt(_cursor.getColumnIndexOrThrow("bridge_autoConnect")) != 0);
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
