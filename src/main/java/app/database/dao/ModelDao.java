/*
 * Declares model persistence: batch insert and update, listing the models of one manufacturer id,
 * and fetching one model with its personalities.
 */
package app.database.dao;

import app.bridge.dto.ModelDTO;
import app.bridge.dto.ModelWithPersonalities;

import java.util.List;

public interface ModelDao {
    long[] insert(ModelDTO... models);

    int update(ModelDTO... models);

    List<ModelDTO> findByManufacturer(int manufacturerId);

    ModelWithPersonalities findByKey(long modelKey);
}
