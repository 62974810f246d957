/*
 * Holds the bridges table as a LiveData list. The constructor queues loadBridges on a new
 * single-thread executor, so bridges stays null until that first query posts its result.
 * saveBridge inserts or updates a row and then reloads on the calling thread, and findBridge sees
 * only the last value delivered to the LiveData.
 */
package app.bridge.manager;

import android.database.Cursor;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.room.RoomSQLiteQuery;

import app.database.dao.BridgeDao;
import app.database.dao.BridgeDao_Impl;
import app.bridge.dto.BridgeDTO;
import app.model.Bridge;

import com.zenlabex.setlight.data.SetLightDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BridgeRepository {
    public static BridgeRepository instance;
    public final BridgeDao bridgeDao;
    public final MutableLiveData<List<Bridge>> bridges;

    /**
     * Reads every bridges row through the DAO's database; if any of the five columns is missing,
     * getColumnIndexOrThrow throws and the load fails.
     */
    public final void loadBridges() {
        BridgeDao_Impl dao = (BridgeDao_Impl) this.bridgeDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM bridges", 0);
        Cursor cursor = dao.__db.query(query);
        List<BridgeDTO> dtos;
        try {
            int keyIndex = cursor.getColumnIndexOrThrow("bridge_key");
            int identifierIndex = cursor.getColumnIndexOrThrow("bridge_identifier");
            int nameIndex = cursor.getColumnIndexOrThrow("bridge_name");
            int typeIndex = cursor.getColumnIndexOrThrow("bridge_type");
            int autoConnectIndex = cursor.getColumnIndexOrThrow("bridge_autoConnect");
            dtos = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long key = cursor.getLong(keyIndex);
                byte[] identifier = cursor.getBlob(identifierIndex);
                String name = cursor.getString(nameIndex);
                short type = cursor.getShort(typeIndex);
                // The flag is stored as an integer, and any non-zero value means true.
                boolean autoConnect = cursor.getInt(autoConnectIndex) != 0;
                dtos.add(new BridgeDTO(key, identifier, name, type, autoConnect));
            }
        } finally {
            cursor.close();
            query.release();
        }
        List<Bridge> result = new ArrayList<>(dtos.size());
        for (BridgeDTO dto : dtos) {
            result.add(new Bridge(dto.key, dto.identifier, dto.name, dto.type, dto.autoConnect));
        }
        // postValue hands the list to the main thread, so getValue may still return the old list
        // just after this returns.
        this.bridges.postValue(result);
    }

    /**
     * Compares identifiers by content; returns null before the first load or when no bridge
     * matches.
     */
    public final Bridge findBridge(byte[] identifier) {
        List<Bridge> instances = this.bridges.getValue();
        if (instances == null) {
            return null;
        }
        for (Bridge bridge : instances) {
            if (Arrays.equals(bridge.identifier, identifier)) {
                return bridge;
            }
        }
        return null;
    }

    /**
     * Returns the row key. An insert that yields no id, or -1, is treated as an existing row: the
     * DTO is updated and its own key returned. Otherwise the new id is written back into the DTO.
     */
    public final long saveBridge(BridgeDTO bridgeDTO) {
        long[] insertedKeys = ((BridgeDao_Impl) this.bridgeDao).insert(bridgeDTO);
        Long insertedKey = insertedKeys.length > 0 ? insertedKeys[0] : null;
        long key = insertedKey != null ? insertedKey : -1;
        if (key == -1) {
            key = bridgeDTO.key;
            ((BridgeDao_Impl) this.bridgeDao).update(bridgeDTO);
        } else {
            bridgeDTO.key = key;
        }
        Log.d("BridgeRepository", "Saved bridgeDTO: " + bridgeDTO);
        // The reload runs synchronously on the caller's thread before the key is returned.
        this.loadBridges();
        return key;
    }

    public BridgeRepository(SetLightDatabase setLightDatabase) {
        super();
        this.bridgeDao = setLightDatabase.getBridgeDao();
        this.bridges = new MutableLiveData<>();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new BridgeLoadTask(this));
    }
}
