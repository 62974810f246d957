/*
 * Holds the groups table as a LiveData list sorted by group name. The constructor gets the group
 * DAO from the database implementation, creating it only once under the database's lock, then
 * queues loadGroups on a single-thread executor that is shut down after that task. saveGroup
 * writes one row and reloads on the calling thread. groups stays null until the first load posts.
 */
package app.bridge.manager;

import android.database.Cursor;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.room.RoomSQLiteQuery;

import app.database.dao.GroupDao;
import app.database.dao.GroupDao_Impl;
import app.bridge.dto.GroupDTO;
import app.model.DeviceGroup;

import com.zenlabex.setlight.data.SetLightDatabase;
import com.zenlabex.setlight.data.SetLightDatabase_Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GroupRepository {
   public static GroupRepository instance;
   public final GroupDao groupDao;
   public final MutableLiveData<List<DeviceGroup>> groups;
   public final Comparator<DeviceGroup> groupComparator;

   /**
    * The device-id column of each row is text that the DAO's set converter turns into a Set<Long>;
    * a missing column makes getColumnIndexOrThrow throw.
    */
   public final void loadGroups() {
      GroupDao_Impl dao = (GroupDao_Impl) this.groupDao;
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM groups", 0);
      Cursor cursor = dao.__db.query(query);
      List<GroupDTO> dtos;
      try {
         int keyIndex = cursor.getColumnIndexOrThrow("group_key");
         int nameIndex = cursor.getColumnIndexOrThrow("group_name");
         int deviceIdsIndex = cursor.getColumnIndexOrThrow("group_deviceIds");
         dtos = new ArrayList<>(cursor.getCount());
         while (cursor.moveToNext()) {
            long key = cursor.getLong(keyIndex);
            String name = cursor.getString(nameIndex);
            String deviceIdsText = cursor.getString(deviceIdsIndex);
            Set<Long> deviceIds = dao.__setConverter.stringToSet(deviceIdsText);
            dtos.add(new GroupDTO(key, name, deviceIds));
         }
      } finally {
         // The cursor and the pooled query are released even when reading fails.
         cursor.close();
         query.release();
      }
      List<DeviceGroup> loaded = new ArrayList<>(dtos.size());
      for (GroupDTO dto : dtos) {
         loaded.add(new DeviceGroup(dto.key, dto.name, dto.deviceIds));
      }
      // Sorting a copy with groupComparator means observers always receive the groups in name
      // order.
      List<DeviceGroup> sorted = new ArrayList<>(loaded);
      Collections.sort(sorted, this.groupComparator);
      this.groups.postValue(sorted);
   }

   /**
    * Uses the same insert-then-update rule as bridges: no id, or -1, means update and return the
    * DTO's key; otherwise the new id is stored in the DTO. The list is then reloaded and re-sorted
    * on the calling thread.
    */
   public final long saveGroup(GroupDTO groupDTO) {
      long[] insertedKeys = ((GroupDao_Impl) this.groupDao).insert(groupDTO);
      Long insertedKey = insertedKeys.length > 0 ? insertedKeys[0] : null;
      long key = insertedKey != null ? insertedKey : -1;
      if (key == -1) {
         ((GroupDao_Impl) this.groupDao).update(groupDTO);
         key = groupDTO.key;
      } else {
         groupDTO.key = key;
      }

      Log.d("GroupRepository", "Saved groupDTO: " + groupDTO);
      this.loadGroups();
      return key;
   }

   public GroupRepository(SetLightDatabase setLightDatabase) {
      super();
      SetLightDatabase_Impl impl = (SetLightDatabase_Impl) setLightDatabase;
      GroupDao dao;
      // Double-checked creation: the unlocked read skips locking once the DAO exists, and the
      // second check inside synchronized(impl) keeps two threads from each creating one.
      if (impl.groupDao != null) {
         dao = impl.groupDao;
      } else {
         synchronized (impl) {
            if (impl.groupDao == null) {
               impl.groupDao = new GroupDao_Impl(impl);
            }
            dao = impl.groupDao;
         }
      }
      this.groupDao = dao;
      this.groups = new MutableLiveData<>();
      // The comparator is set before the load is queued, so loadGroups never sorts with null.
      this.groupComparator = GroupNameComparator.INSTANCE;
      ExecutorService executor = Executors.newSingleThreadExecutor();
      executor.execute(new GroupLoadTask(this));
      // shutdown lets the queued load finish but accepts no more tasks, so the worker thread ends
      // after it.
      executor.shutdown();
   }

   /**
    * The marker argument is ignored.
    */
   public GroupRepository(SetLightDatabase setLightDatabase, Object marker) {
      this(setLightDatabase);
   }

   /**
    * Creates the repository with the given database on the first call; later calls return the same
    * one and ignore their argument.
    */
   public static GroupRepository getInstance(SetLightDatabase setLightDatabase) {
      if (instance == null) {
         instance = new GroupRepository(setLightDatabase);
      }
      return instance;
   }
}
