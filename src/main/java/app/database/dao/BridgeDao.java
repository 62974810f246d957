/*
 * Declares bridge persistence: batch insert and update, and lookup of one bridge by primary key.
 */
package app.database.dao;

import app.bridge.dto.BridgeDTO;

public interface BridgeDao {
    long[] insert(BridgeDTO... objs);

    int update(BridgeDTO... objs);

    BridgeDTO findByKey(long key);
}
