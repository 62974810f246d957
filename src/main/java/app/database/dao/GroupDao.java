/*
 * Declares batch insert, delete and update of device groups.
 */
package app.database.dao;

import app.bridge.dto.GroupDTO;

public interface GroupDao {
    long[] insert(GroupDTO... objs);

    void delete(GroupDTO... objs);

    int update(GroupDTO... objs);
}
