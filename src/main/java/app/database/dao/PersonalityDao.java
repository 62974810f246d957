/*
 * Declares batch insert and update, and lookup by key, for PersonalityDTO rows.
 */
package app.database.dao;

import app.bridge.dto.PersonalityDTO;

/**
 * Data access contract for personalities.
 */
public interface  PersonalityDao {
    long[] insert(PersonalityDTO... personalities);

    int update(PersonalityDTO... personalities);

    PersonalityDTO findByKey(long key);
}
