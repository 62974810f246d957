/*
 * Reads and writes personality rows for device models through the DAO's database, with no cached
 * list. getPersonalities runs its query on the calling thread and returns the rows for one model
 * key. savePersonality inserts or updates one row without reloading anything, and getInstance
 * lazily creates one shared repository from the database returned by getDatabase.
 */
package app.bridge.manager;

import android.database.Cursor;
import android.util.Log;

import androidx.room.RoomSQLiteQuery;

import app.database.dao.PersonalityDao;
import app.database.dao.PersonalityDaoImpl;
import app.bridge.dto.PersonalityDTO;

import com.zenlabex.setlight.data.SetLightDatabase;

import java.util.ArrayList;
import java.util.List;

public final class PersonalityRepository {
   public static PersonalityRepository instance;
   public final PersonalityDao personalityDao;

   /**
    * Returns an empty list when no row matches; the model key is bound as the query's only
    * argument.
    */
   public final List<PersonalityDTO> getPersonalities(long modelKey) {
      PersonalityDaoImpl dao = (PersonalityDaoImpl) this.personalityDao;
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM personalities WHERE personality_model_key LIKE ?", 1);
      query.bindLong(1, modelKey);
      Cursor cursor = dao.__db.query(query);
      List<PersonalityDTO> personalities;
      try {
         int keyIndex = cursor.getColumnIndexOrThrow("personality_key");
         int idIndex = cursor.getColumnIndexOrThrow("personality_id");
         int modelKeyIndex = cursor.getColumnIndexOrThrow("personality_model_key");
         int dcidIndex = cursor.getColumnIndexOrThrow("personality_dcid");
         int labelIndex = cursor.getColumnIndexOrThrow("personality_label");
         int footprintIndex = cursor.getColumnIndexOrThrow("personality_footprint");
         personalities = new ArrayList<>(cursor.getCount());
         while (cursor.moveToNext()) {
            long key = cursor.getLong(keyIndex);
            short id = cursor.getShort(idIndex);
            long personalityModelKey = cursor.getLong(modelKeyIndex);
            String dcid = cursor.getString(dcidIndex);
            String label = cursor.getString(labelIndex);
            short footprint = cursor.getShort(footprintIndex);
            personalities.add(new PersonalityDTO(key, id, personalityModelKey, dcid, label, footprint));
         }
      } finally {
         cursor.close();
         query.release();
      }
      return personalities;
   }

   /**
    * An insert that yields no id, or -1, falls back to update; otherwise the new id is written
    * into the DTO. Nothing is returned, so callers read the key from the DTO after an insert.
    */
   public final void savePersonality(PersonalityDTO personalityDTO) {
      long[] insertedKeys = ((PersonalityDaoImpl) this.personalityDao).insert(personalityDTO);
      Long insertedKey = insertedKeys.length > 0 ? insertedKeys[0] : null;
      long key = insertedKey != null ? insertedKey : -1;
      if (key == -1) {
         ((PersonalityDaoImpl) this.personalityDao).update(personalityDTO);
      } else {
         personalityDTO.key = key;
      }

      Log.d("PersonalityRepository", "Saved personalityDTO: " + personalityDTO);
   }

   /**
    * Creates the repository from getDatabase on the first call and keeps it in instance for later
    * calls.
    */
   public static PersonalityRepository getInstance() {
      if (instance == null) {
         instance = new PersonalityRepository(SetLightDatabase.getDatabase());
      }
      return instance;
   }

   public PersonalityRepository(SetLightDatabase setLightDatabase) {
      super();
      this.personalityDao = setLightDatabase.getPersonalityDao();
   }
}
