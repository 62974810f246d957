package app.database.dao;

/**
 * Declares no methods of its own.
 */
public interface  PersonalityDao {

}
