package app.database.dao;

/**
 * Data access contract for models.
 */
public interface ModelDao {
}
