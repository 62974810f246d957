/*
 * Reads and writes rows of the models table through a Room database, and attaches to a model the
 * personality rows that point at it. Inserts and updates bind ModelDTO fields into prepared
 * statements held by adapters that the constructor builds once. Each insert or update batch runs
 * in its own transaction. findByManufacturer maps matching rows straight into a list. findByKey
 * reads one model row and registers an empty personality list under its model key, then calls
 * loadPersonalities inside the same transaction to fill that list from the personalities table.
 */
package app.database.dao;

import android.database.Cursor;

import app.bridge.dto.ModelDTO;
import app.bridge.dto.ModelWithPersonalities;
import app.bridge.dto.PersonalityDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.collection.ArrayMap;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings( "unchecked" )
public final class ModelDaoImpl
        implements
        ModelDao {
    /**
     * Every adapter and query in this class goes through this database, and every transaction here
     * begins and ends on it.
     */
    public final RoomDatabase __db;
    
    public final EntityInsertionAdapter<ModelDTO> __insertionAdapterOfModelDTO;
    
    public final EntityDeletionOrUpdateAdapter<ModelDTO> __deletionAdapterOfModelDTO;
    
    public final EntityDeletionOrUpdateAdapter<ModelDTO> __updateAdapterOfModelDTO;
    
    public ModelDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfModelDTO = new EntityInsertionAdapter<ModelDTO>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a key of 0 into NULL, so a DTO with key 0 inserts without an
                // explicit key value, while key 7 inserts as 7. With OR IGNORE, a row that breaks
                // a constraint is skipped instead of raising an error.
                return "INSERT OR IGNORE INTO `models`(`model_key`,`model_id`,`model_label`,`model_manufacturer_name`,`model_manufacturer`) VALUES (nullif(?, 0),?,?,?,?)";
            }
            
            @Override
            public void bind(final SupportSQLiteStatement stmt,
                          final ModelDTO object) {
                final ModelDTO value = (ModelDTO) object;
                stmt.bindLong(1, value.key);
                stmt.bindLong(2, value.id);
                // Only the label and the manufacturer name are checked for null and bound as SQL
                // NULL; the numeric fields go straight to bindLong.
                if( value.label == null ) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.label);
                }
                if( value.manufacturerName == null ) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.manufacturerName);
                }
                stmt.bindLong(5, value.manufacturer);
            }
        };
        this.__deletionAdapterOfModelDTO = new EntityDeletionOrUpdateAdapter<ModelDTO>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `models` WHERE `model_key` = ?";
            }
            
            @Override
            public void bind(final SupportSQLiteStatement stmt,
                          final ModelDTO object) {
                final ModelDTO value = (ModelDTO) object;
                stmt.bindLong(1, value.key);
            }
        };
        this.__updateAdapterOfModelDTO = new EntityDeletionOrUpdateAdapter<ModelDTO>(__db) {
            @Override
            public String createQuery() {
                // With OR IGNORE, an update that would break a constraint leaves the row as it was
                // and adds nothing to the count that update returns.
                return "UPDATE OR IGNORE `models` SET `model_key` = ?,`model_id` = ?,`model_label` = ?,`model_manufacturer_name` = ?,`model_manufacturer` = ? WHERE `model_key` = ?";
            }
            
            @Override
            public void bind(final SupportSQLiteStatement stmt,
                          final ModelDTO object) {
                final ModelDTO value = (ModelDTO) object;
                stmt.bindLong(1, value.key);
                stmt.bindLong(2, value.id);
                if( value.label == null ) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.label);
                }
                if( value.manufacturerName == null ) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.manufacturerName);
                }
                stmt.bindLong(5, value.manufacturer);
                // Position 6 feeds the WHERE clause with the same key as position 1, so each DTO
                // updates the row with its own key and rewrites that key to the same value.
                stmt.bindLong(6, value.key);
            }
        };
        new AtomicBoolean(false);
    }
    
    /**
     * Returns one row id per model, in argument order. A row skipped by OR IGNORE gets -1 in its
     * slot, which is what the underlying executeInsert reports when no row is inserted.
     */
    @Override
    public long[] insert(final ModelDTO... models) {
        final ModelDTO[] _models = (ModelDTO[]) models;
        this.__db.beginTransaction();
        try {
            // __db.setTransactionSuccessful() runs only if every insert succeeds. On an exception, __db.endTransaction() in the
            // finally ends the transaction without it.
            long[] _result = this.__insertionAdapterOfModelDTO.insertAndReturnIdsArray(_models);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }
    
    /**
     * Returns the total number of rows changed, which handleMultiple sums over the models. A model
     * whose key matches no row adds 0. The whole batch commits together or not at all.
     */
    @Override
    public int update(final ModelDTO... models) {
        final ModelDTO[] _models = (ModelDTO[]) models;
        int _total = 0;
        this.__db.beginTransaction();
        try {
            _total +=this.__updateAdapterOfModelDTO.handleMultiple(_models);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }
    
    /**
     * Binds manufacturerId as an integer parameter and turns each returned row into a ModelDTO, in
     * cursor order. No match gives an empty list, not null.
     */
    @Override
    public List<ModelDTO> findByManufacturer(final int manufacturerId) {
        final String _sql = "SELECT * FROM models WHERE model_manufacturer LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, manufacturerId);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            // Column positions are looked up once, before the loop. getColumnIndexOrThrow throws
            // if the table lacks a column, so a schema mismatch fails here rather than partway
            // through the rows.
            final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("model_key");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("model_id");
            final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("model_label");
            final int _cursorIndexOfManufacturerName = _cursor.getColumnIndexOrThrow("model_manufacturer_name");
            final int _cursorIndexOfManufacturer = _cursor.getColumnIndexOrThrow("model_manufacturer");
            // The capacity comes from getCount, so the list does not regrow while rows are added.
            final List<ModelDTO> _result = new ArrayList<ModelDTO>(_cursor.getCount());
            while( _cursor.moveToNext() ) {
                final ModelDTO _item;
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_cursorIndexOfKey);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpLabel;
                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                final String _tmpManufacturerName;
                _tmpManufacturerName = _cursor.getString(_cursorIndexOfManufacturerName);
                final int _tmpManufacturer;
                _tmpManufacturer = _cursor.getInt(_cursorIndexOfManufacturer);
                _item = new ModelDTO(_tmpKey,_tmpId,_tmpLabel,_tmpManufacturerName,_tmpManufacturer);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed first, then release hands the statement back to
            // RoomSQLiteQuery's pool so a later acquire can reuse it. This happens on both the
            // normal and the exception path.
            _cursor.close();
            _statement.release();
        }
    }
    
    /**
     * Returns null when no row has this key. Otherwise it returns a ModelWithPersonalities whose
     * list holds each personality row with personality_model_key equal to the model's key.
     */
    @Override
    public ModelWithPersonalities findByKey(final long modelKey) {
        final String _sql = "SELECT * FROM models WHERE model_key = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, modelKey);
        // The transaction is opened before the query, and __db.endTransaction() in the outer finally always
        // runs after the cursor has been closed.
        this.__db.beginTransaction();
        try {
            final Cursor _cursor = this.__db.query(_statement);
            try {
                // Maps a model key to the list that loadPersonalities fills. The same list object
                // is also stored in the result, so adding to the map's list fills the returned
                // object.
                final ArrayMap
                        <Long, ArrayList<PersonalityDTO
                        >> _collectionPersonalities = new ArrayMap<Long, ArrayList<PersonalityDTO>>();
                final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("model_key");
                final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("model_id");
                final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("model_label");
                final int _cursorIndexOfManufacturerName = _cursor.getColumnIndexOrThrow("model_manufacturer_name");
                final int _cursorIndexOfManufacturer = _cursor.getColumnIndexOrThrow("model_manufacturer");
                final ModelWithPersonalities _result;
                // Only the first row of the cursor is read.
                if( _cursor.moveToFirst() ) {
                    final ModelDTO _tmpModel;
                    // The model is built if any of the five columns is non-null. A row with all
                    // five NULL still produces a result object, but with a null model.
                    if( !_cursor.isNull(_cursorIndexOfKey) || !_cursor.isNull(_cursorIndexOfId) || !_cursor.isNull(_cursorIndexOfLabel) || !_cursor.isNull(_cursorIndexOfManufacturerName) || !_cursor.isNull(_cursorIndexOfManufacturer) ) {
                        final long _tmpKey;
                        _tmpKey = _cursor.getLong(_cursorIndexOfKey);
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpLabel;
                        _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                        final String _tmpManufacturerName;
                        _tmpManufacturerName = _cursor.getString(_cursorIndexOfManufacturerName);
                        final int _tmpManufacturer;
                        _tmpManufacturer = _cursor.getInt(_cursorIndexOfManufacturer);
                        _tmpModel = new ModelDTO(_tmpKey,_tmpId,_tmpLabel,_tmpManufacturerName,_tmpManufacturer);
                    } else {
                        _tmpModel = null;
                    }
                    _result = new ModelWithPersonalities();
                    // personalities is assigned only when model_key is non-null. Otherwise this
                    // method never sets it, and the map stays empty.
                    if( !_cursor.isNull(_cursorIndexOfKey) ) {
                        final long _tmpKey_1;
                        _tmpKey_1 = _cursor.getLong(_cursorIndexOfKey);
                        ArrayList<PersonalityDTO> _tmpPersonalitiesCollection = _collectionPersonalities.get(_tmpKey_1);
                        if (_tmpPersonalitiesCollection == null) {
                            _tmpPersonalitiesCollection = new ArrayList<PersonalityDTO>();
                            _collectionPersonalities.put(_tmpKey_1, _tmpPersonalitiesCollection);
                        }
                        _result.personalities=_tmpPersonalitiesCollection;
                    }
                    _result.model=_tmpModel;
                } else {
                    _result = null;
                }
                // This also runs when no row was found: the map is then empty and
                // loadPersonalities returns at once. It runs before setTransactionSuccessful, so
                // the model read and the personality read happen inside one transaction.
                this.loadPersonalities(_collectionPersonalities);
                this.__db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Fills each list in map with the personality rows whose personality_model_key equals that
     * list's key. It adds to the caller's lists in place and returns nothing. A key with no
     * matching rows keeps its list unchanged.
     */
    public final void loadPersonalities(final ArrayMap<Long, ArrayList<PersonalityDTO>> map) {
        final Set<Long> __mapKeySet = map.keySet();
        if( __mapKeySet.isEmpty() ) {
            return;
        }
        // Too many keys for one query: load them in chunks of 999
        if( map.size() > 999 ) {
            // SQLite's default limit on bound parameters is 999, so each chunk map holds at most
            // 999 keys. For 2500 keys, the recursive calls get 999, 999 and then 502 keys. Chunk
            // maps hold the caller's own list objects, so rows added during a chunk land in the
            // original map's lists.
            ArrayMap __tmpInnerMap = new ArrayMap(999);
            int __tmpIndex = 0;
            int __mapIndex = 0;
            int __limit = map.size();
            while( __mapIndex < __limit ) {
                __tmpInnerMap.put(map.keyAt(__mapIndex), map.valueAt(__mapIndex));
                __mapIndex++;
                __tmpIndex++;
                if( __tmpIndex == 999 ) {
                    this.loadPersonalities(__tmpInnerMap);
                    __tmpInnerMap = new ArrayMap(999);
                    __tmpIndex = 0;
                }
            }
            // Sends the last partial chunk. When the size is an exact multiple of 999, the counter
            // is already 0 and nothing is left to send.
            if( __tmpIndex > 0 ) {
                this.loadPersonalities(__tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT `personality_key`,`personality_id`,`personality_model_key`,`personality_dcid`,`personality_label`,`personality_footprint` FROM `personalities` WHERE `personality_model_key` IN (");
        final int _inputSize = __mapKeySet.size();
        // Writes one placeholder per key with commas between them; for example, 3 keys give IN
        // (?,?,?).
        for (int _i = 0; _i < _inputSize; _i++) {
            _stringBuilder.append("?");
            if (_i < _inputSize - 1) {
                _stringBuilder.append(",");
            }
        }
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binds the keys in keySet order, one per placeholder. A null key is bound as SQL NULL,
        // and NULL matches no row under IN.
        for (Long _item : __mapKeySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        final Cursor _cursor = this.__db.query(_stmt);
        try {
            // If the result lacks the column that links a row to a model, no row can be matched to
            // a list, so the lists are left as they are.
            final int _itemKeyIndex = _cursor.getColumnIndex("personality_model_key");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("personality_key");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("personality_id");
            final int _cursorIndexOfModelKey = _cursor.getColumnIndexOrThrow("personality_model_key");
            final int _cursorIndexOfDcid = _cursor.getColumnIndexOrThrow("personality_dcid");
            final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("personality_label");
            final int _cursorIndexOfFootprint = _cursor.getColumnIndexOrThrow("personality_footprint");
            while (_cursor.moveToNext()) {
                // A row whose model key is NULL belongs to no list and is skipped.
                if (_cursor.isNull(_itemKeyIndex)) {
                    continue;
                }
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_itemKeyIndex);
                final ArrayList<PersonalityDTO> _tmpRelation = map.get(_tmpKey);
                // Rows whose model key is not a key of this map are skipped, and the column reads
                // below are not done for them.
                if (_tmpRelation != null) {
                    final PersonalityDTO _item_1;
                    final long _tmpKey_1;
                    _tmpKey_1 = _cursor.getLong(_cursorIndexOfKey);
                    final short _tmpId;
                    _tmpId = _cursor.getShort(_cursorIndexOfId);
                    final long _tmpModelKey;
                    _tmpModelKey = _cursor.getLong(_cursorIndexOfModelKey);
                    final String _tmpDcid;
                    _tmpDcid = _cursor.getString(_cursorIndexOfDcid);
                    final String _tmpLabel;
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                    final short _tmpFootprint;
                    _tmpFootprint = _cursor.getShort(_cursorIndexOfFootprint);
                    _item_1 = new PersonalityDTO(_tmpKey_1,_tmpId,_tmpModelKey,_tmpDcid,_tmpLabel,_tmpFootprint);
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }
}
