/*
 * Reads and writes rows of the personalities table through a Room database. The constructor builds
 * the insert and update statement adapters once, binding PersonalityDTO fields by position. insert
 * and update each run a whole batch inside one transaction, which commits only if every row goes
 * through. findByKey reads a single row by key, without a transaction, and maps it to a
 * PersonalityDTO.
 */
package app.database.dao;

import android.database.Cursor;

import app.bridge.dto.PersonalityDTO;

import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class PersonalityDaoImpl
        implements
        PersonalityDao {
    /**
     * The adapters and findByKey all use this database, and insert and update begin and end their
     * transactions on it.
     */
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<PersonalityDTO> __insertionAdapterOfPersonalityDTO;
    public final EntityDeletionOrUpdateAdapter<PersonalityDTO> __deletionAdapterOfPersonalityDTO;
    public final EntityDeletionOrUpdateAdapter<PersonalityDTO> __updateAdapterOfPersonalityDTO;
    
    public PersonalityDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPersonalityDTO = new EntityInsertionAdapter<PersonalityDTO>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) makes a key of 0 insert as NULL, while key 12 inserts as 12. OR
                // IGNORE skips a row that breaks a constraint instead of raising an error.
                return "INSERT OR IGNORE INTO `personalities`(`personality_key`,`personality_id`,`personality_model_key`,`personality_dcid`,`personality_label`,`personality_footprint`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }
            
            @Override
            public void bind(final SupportSQLiteStatement stmt,
                          final PersonalityDTO object) {
                final PersonalityDTO value = (PersonalityDTO) object;
                stmt.bindLong(1, value.key);
                stmt.bindLong(2, value.id);
                // modelKey is bound as given; this statement does not look it up in the models
                // table.
                stmt.bindLong(3, value.modelKey);
                if( value.dcid == null ) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.dcid);
                }
                if( value.label == null ) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.label);
                }
                stmt.bindLong(6, value.footprint);
            }
        };
        this.__deletionAdapterOfPersonalityDTO = new EntityDeletionOrUpdateAdapter<PersonalityDTO>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `personalities` WHERE `personality_key` = ?";
            }
            
            @Override
            public void bind(final SupportSQLiteStatement stmt,
                          final PersonalityDTO object) {
                final PersonalityDTO value = (PersonalityDTO) object;
                stmt.bindLong(1, value.key);
            }
        };
        this.__updateAdapterOfPersonalityDTO = new EntityDeletionOrUpdateAdapter<PersonalityDTO>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE leaves a row unchanged, and uncounted, when the update would break a
                // constraint.
                return "UPDATE OR IGNORE `personalities` SET `personality_key` = ?,`personality_id` = ?,`personality_model_key` = ?,`personality_dcid` = ?,`personality_label` = ?,`personality_footprint` = ? WHERE `personality_key` = ?";
            }
            
            @Override
            public void bind(final SupportSQLiteStatement stmt,
                          final PersonalityDTO object) {
                final PersonalityDTO value = (PersonalityDTO) object;
                stmt.bindLong(1, value.key);
                stmt.bindLong(2, value.id);
                stmt.bindLong(3, value.modelKey);
                if( value.dcid == null ) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.dcid);
                }
                if( value.label == null ) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.label);
                }
                stmt.bindLong(6, value.footprint);
                // Position 7 repeats the key for the WHERE clause, so each DTO updates the row
                // with its own key and rewrites that key to the same value.
                stmt.bindLong(7, value.key);
            }
        };
        new AtomicBoolean(false);
    }
    
    /**
     * Returns the row ids in argument order. A row skipped by OR IGNORE gets -1 in its slot.
     */
    public long[] insert(final PersonalityDTO... personalities) {
        final PersonalityDTO[] _personalities = (PersonalityDTO[]) personalities;
        this.__db.beginTransaction();
        try {
            // __db.setTransactionSuccessful() runs only after every row is inserted. Any exception leaves the transaction
            // to end in the finally without it.
            long[] _result = this.__insertionAdapterOfPersonalityDTO.insertAndReturnIdsArray(_personalities);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }
    
    /**
     * Returns how many rows changed in total, with handleMultiple adding up the per-row counts; a
     * DTO whose key matches no row adds 0. All rows commit together, or none do.
     */
    public int update(final PersonalityDTO... personalities) {
        final PersonalityDTO[] _personalities = (PersonalityDTO[]) personalities;
        int _total = 0;
        this.__db.beginTransaction();
        try {
            _total +=this.__updateAdapterOfPersonalityDTO.handleMultiple(_personalities);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns null when no row has this key. Otherwise only the first matching row is mapped.
     */
    public PersonalityDTO findByKey(final long key) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM personalities WHERE personality_key = ?", 1);
        _statement.bindLong(1, key);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            if (!_cursor.moveToFirst()) {
                return null;
            }
            // Each column position is found by name. getColumnIndexOrThrow throws if a column is
            // missing, and the finally below still closes and releases. The id and the footprint
            // are read with getShort, as loadPersonalities in ModelDaoImpl also does.
            return new PersonalityDTO(_cursor.getLong(_cursor.getColumnIndexOrThrow("personality_key")),
                    _cursor.getShort(_cursor.getColumnIndexOrThrow("personality_id")),
                    _cursor.getLong(_cursor.getColumnIndexOrThrow("personality_model_key")),
                    _cursor.getString(_cursor.getColumnIndexOrThrow("personality_dcid")),
                    _cursor.getString(_cursor.getColumnIndexOrThrow("personality_label")),
                    _cursor.getShort(_cursor.getColumnIndexOrThrow("personality_footprint")));
        } finally {
            // Runs on the found path, on the null path and on an exception. It closes the cursor
            // and then returns the statement to RoomSQLiteQuery's pool.
            _cursor.close();
            _statement.release();
        }
    }
}
