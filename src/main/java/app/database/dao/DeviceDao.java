package app.database.dao;

/**
 * Data access contract for devices.
 */
public interface DeviceDao {
}
