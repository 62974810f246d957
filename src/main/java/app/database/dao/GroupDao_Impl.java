package app.database.dao;

import app.bridge.dto.GroupDto;
import app.bridge.dto.SetConverter;

import java.util.concurrent.atomic.AtomicBoolean;

import o.t.b;
import o.t.c;
import o.t.h;
import o.v.a.f.e;

/**
 * Insert, update and delete adapters for the groups table; device id sets are converted to text.
 */
public final class GroupDao_Impl implements GroupDao {
    public final h __db;

    public final c __insertionAdapterOfGroupDto;

    /**
     * Converts the device id set to the text stored in group_deviceIds.
     */
    public final SetConverter __setConverter = new SetConverter();

    public final b __deletionAdapterOfGroupDto;

    public final b __updateAdapterOfGroupDto;

    public GroupDao_Impl(h __db) {
        this.__db = __db;
        this.__insertionAdapterOfGroupDto = new c(__db) {
            @Override
            public String b() {
                // A key of 0 is turned into NULL so a new key is generated.
                return "INSERT OR IGNORE INTO `groups`(`group_key`,`group_name`,`group_deviceIds`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void d(e stmt, Object obj) {
                GroupDto value = (GroupDto) obj;
                stmt.h.bindLong(1, value.key);
                if (value.name == null) {
                    stmt.h.bindNull(2);
                } else {
                    stmt.h.bindString(2, value.name);
                }
                final String _tmp;
                // A null result from the converter binds NULL, which the NOT NULL column rejects;
                // under OR IGNORE that row is skipped.
                _tmp = __setConverter.setToString(value.deviceIds);
                if (_tmp == null) {
                    stmt.h.bindNull(3);
                } else {
                    stmt.h.bindString(3, _tmp);
                }
            }
        };
        this.__deletionAdapterOfGroupDto = new b(__db) {
            @Override
            public String b() {
                return "DELETE FROM `groups` WHERE `group_key` = ?";
            }

            @Override
            public void d(e stmt, Object obj) {
                GroupDto value = (GroupDto) obj;
                stmt.h.bindLong(1, value.key);
            }
        };
        this.__updateAdapterOfGroupDto = new b(__db) {
            @Override
            public String b() {
                // The key appears as both the new value and the row selector.
                return "UPDATE OR IGNORE `groups` SET `group_key` = ?,`group_name` = ?,`group_deviceIds` = ? WHERE `group_key` = ?";
            }

            @Override
            public void d(e stmt, Object obj) {
                GroupDto value = (GroupDto) obj;
                stmt.h.bindLong(1, value.key);
                if (value.name == null) {
                    stmt.h.bindNull(2);
                } else {
                    stmt.h.bindString(2, value.name);
                }
                final String _tmp;
                _tmp = __setConverter.setToString(value.deviceIds);
                if (_tmp == null) {
                    stmt.h.bindNull(3);
                } else {
                    stmt.h.bindString(3, _tmp);
                }
                stmt.h.bindLong(4, value.key);
            }
        };
        // Created but never kept.
        new AtomicBoolean(false);
    }

    /**
     * Returns one row id per group, in input order.
     */
    public long[] insert(Object[] objs) {
        GroupDto[] dtos = (GroupDto[]) objs;
        __db.c();
        try {
            long[] _result = __insertionAdapterOfGroupDto.e(dtos);
            __db.i();
            return _result;
        } finally {
            __db.e();
        }
    }

    /**
     * Every deletion in the batch commits together or not at all.
     */
    public void delete(Object[] objs) {
        GroupDto[] dtos = (GroupDto[]) objs;
        __db.c();
        try {
            __deletionAdapterOfGroupDto.e(dtos);
            __db.i();
        } finally {
            __db.e();
        }
    }

    /**
     * Returns the count of rows actually updated.
     */
    public int update(Object[] objs) {
        GroupDto[] dtos = (GroupDto[]) objs;
        __db.c();
        try {
            int _total = 0;
            _total += __updateAdapterOfGroupDto.e(dtos);
            __db.i();
            return _total;
        } finally {
            __db.e();
        }
    }
}
