package app.database.dao;

/**
 * Data access contract for bridges.
 */
public interface BridgeDao {
}
