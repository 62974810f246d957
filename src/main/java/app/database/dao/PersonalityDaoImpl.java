package app.database.dao;

import app.bridge.dto.PersonalityDTO;

import java.util.concurrent.atomic.AtomicBoolean;

import o.t.b;
import o.t.c;
import o.t.h;
import o.v.a.f.e;

@SuppressWarnings("unchecked")
public final class PersonalityDaoImpl
        implements
        PersonalityDao {
    public final h __db;
    public final c __insertionAdapterOfPersonalityDTO;
    public final b __deletionAdapterOfPersonalityDTO;
    public final b __updateAdapterOfPersonalityDTO;
    
    public PersonalityDaoImpl(final h __db) {
        this.__db = __db;
        this.__insertionAdapterOfPersonalityDTO = new c(__db) {
            @Override
            public String b() {
                // nullif maps a key of 0 to NULL so SQLite assigns the key. OR IGNORE skips
                // conflicting rows rather than failing the batch.
                return "INSERT OR IGNORE INTO `personalities`(`personality_key`,`personality_id`,`personality_model_key`,`personality_dcid`,`personality_label`,`personality_footprint`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }
            
            @Override
            public void d(final e stmt,
                          final Object object) {
                final PersonalityDTO value = (PersonalityDTO) object;
                stmt.h.bindLong(1, value.key);
                stmt.h.bindLong(2, value.id);
                // The model key is bound as given. The shown code does no check that the
                // referenced model exists.
                stmt.h.bindLong(3, value.modelKey);
                if( value.dcid == null ) {
                    stmt.h.bindNull(4);
                } else {
                    stmt.h.bindString(4, value.dcid);
                }
                if( value.label == null ) {
                    stmt.h.bindNull(5);
                } else {
                    stmt.h.bindString(5, value.label);
                }
                stmt.h.bindLong(6, value.footprint);
            }
        };
        this.__deletionAdapterOfPersonalityDTO = new b(__db) {
            @Override
            public String b() {
                return "DELETE FROM `personalities` WHERE `personality_key` = ?";
            }
            
            @Override
            public void d(final e stmt,
                          final Object object) {
                final PersonalityDTO value = (PersonalityDTO) object;
                stmt.h.bindLong(1, value.key);
            }
        };
        this.__updateAdapterOfPersonalityDTO = new b(__db) {
            @Override
            public String b() {
                return "UPDATE OR IGNORE `personalities` SET `personality_key` = ?,`personality_id` = ?,`personality_model_key` = ?,`personality_dcid` = ?,`personality_label` = ?,`personality_footprint` = ? WHERE `personality_key` = ?";
            }
            
            @Override
            public void d(final e stmt,
                          final Object object) {
                final PersonalityDTO value = (PersonalityDTO) object;
                stmt.h.bindLong(1, value.key);
                stmt.h.bindLong(2, value.id);
                stmt.h.bindLong(3, value.modelKey);
                if( value.dcid == null ) {
                    stmt.h.bindNull(4);
                } else {
                    stmt.h.bindString(4, value.dcid);
                }
                if( value.label == null ) {
                    stmt.h.bindNull(5);
                } else {
                    stmt.h.bindString(5, value.label);
                }
                stmt.h.bindLong(6, value.footprint);
                // The WHERE key comes from the same field as parameter 1, so updates match and
                // keep each row's own key.
                stmt.h.bindLong(7, value.key);
            }
        };
        new AtomicBoolean(false);
    }
    
    public long[] insert(final Object[] personalities) {
        final PersonalityDTO[] _personalities = (PersonalityDTO[]) personalities;
        this.__db.c();
        try {
            // __db.i() runs only after every row is inserted. Any exception leaves the transaction
            // to end in the finally without it.
            long[] _result = this.__insertionAdapterOfPersonalityDTO.e(_personalities);
            this.__db.i();
            return _result;
        } finally {
            this.__db.e();
        }
    }
    
    public int update(final Object[] personalities) {
        final PersonalityDTO[] _personalities = (PersonalityDTO[]) personalities;
        int _total = 0;
        this.__db.c();
        try {
            // The total is the adapter's count of affected rows, and rows ignored on conflict add
            // nothing.
            _total +=this.__updateAdapterOfPersonalityDTO.e(_personalities);
            this.__db.i();
            return _total;
        } finally {
            this.__db.e();
        }
    }
}
