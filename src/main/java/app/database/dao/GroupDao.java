package app.database.dao;

/**
 * Data access contract for groups.
 */
public interface GroupDao {
}
