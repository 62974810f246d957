/*
 * Stores group rows through Room. The set of device ids in each DTO is turned into text by one
 * converter that the insert and update adapters share, so both write the same format. Each of the
 * three batch methods runs its whole call in one transaction, so a failure partway undoes every
 * row of that call.
 */
package app.database.dao;

import app.bridge.dto.GroupDTO;
import app.bridge.dto.SetConverter;

import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class GroupDao_Impl implements GroupDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<GroupDTO> __insertionAdapterOfGroupDTO;

    /**
     * One converter serves both the insert and update binders; its output format is what
     * group_deviceIds holds.
     */
    public final SetConverter __setConverter = new SetConverter();

    public final EntityDeletionOrUpdateAdapter<GroupDTO> __deletionAdapterOfGroupDTO;

    public final EntityDeletionOrUpdateAdapter<GroupDTO> __updateAdapterOfGroupDTO;

    public GroupDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGroupDTO = new EntityInsertionAdapter<GroupDTO>(__db) {
            @Override
            public String createQuery() {
                // A key of 0 becomes NULL through nullif, so SQLite picks a new key. OR IGNORE
                // skips a row whose key already exists.
                return "INSERT OR IGNORE INTO `groups`(`group_key`,`group_name`,`group_deviceIds`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GroupDTO obj) {
                GroupDTO value = (GroupDTO) obj;
                stmt.bindLong(1, value.key);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                final String _tmp;
                // If the converter returns null, NULL is bound; the column is NOT NULL, so OR
                // IGNORE skips that row.
                _tmp = __setConverter.setToString(value.deviceIds);
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
            }
        };
        this.__deletionAdapterOfGroupDTO = new EntityDeletionOrUpdateAdapter<GroupDTO>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `groups` WHERE `group_key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GroupDTO obj) {
                GroupDTO value = (GroupDTO) obj;
                stmt.bindLong(1, value.key);
            }
        };
        this.__updateAdapterOfGroupDTO = new EntityDeletionOrUpdateAdapter<GroupDTO>(__db) {
            @Override
            public String createQuery() {
                // The row is found by its current key, and the whole id list is replaced by the
                // new text.
                return "UPDATE OR IGNORE `groups` SET `group_key` = ?,`group_name` = ?,`group_deviceIds` = ? WHERE `group_key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GroupDTO obj) {
                GroupDTO value = (GroupDTO) obj;
                stmt.bindLong(1, value.key);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                final String _tmp;
                _tmp = __setConverter.setToString(value.deviceIds);
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                // The fourth parameter is the WHERE key, bound from the same field as the first.
                stmt.bindLong(4, value.key);
            }
        };
        // Created but never kept.
        new AtomicBoolean(false);
    }

    /**
     * Returns one row id per DTO, in argument order.
     */
    public long[] insert(GroupDTO... objs) {
        GroupDTO[] dtos = (GroupDTO[]) objs;
        __db.beginTransaction();
        try {
            long[] _result = __insertionAdapterOfGroupDTO.insertAndReturnIdsArray(dtos);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Rows are removed by key only; the DTO's name and id set are not checked.
     */
    public void delete(GroupDTO... objs) {
        GroupDTO[] dtos = (GroupDTO[]) objs;
        __db.beginTransaction();
        try {
            __deletionAdapterOfGroupDTO.handleMultiple(dtos);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    public int update(GroupDTO... objs) {
        GroupDTO[] dtos = (GroupDTO[]) objs;
        __db.beginTransaction();
        try {
            int _total = 0;
            // The count covers only rows that existed and were changed.
            _total += __updateAdapterOfGroupDTO.handleMultiple(dtos);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }
}
