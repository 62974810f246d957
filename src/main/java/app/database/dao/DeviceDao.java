/*
 * Declares device persistence: batch insert, delete and update, loading every device, and lookup
 * by primary key.
 */
package app.database.dao;

import app.bridge.dto.DeviceDTO;

import java.util.List;

public interface DeviceDao {
    long[] insert(DeviceDTO... objs);

    void delete(DeviceDTO... objs);

    int update(DeviceDTO... objs);

    List<DeviceDTO> loadAll();

    DeviceDTO findByKey(long key);
}
