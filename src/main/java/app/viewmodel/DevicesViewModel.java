/*
 * Holds the state of the devices screen. This covers the device and group lists shared with the
 * repository singletons, the selected device and group keys, the view and label modes, online
 * status and the crash-reporting flag. The constructor obtains or creates DeviceRepository and
 * GroupRepository, then restores the view mode and crash-reporting flag from the "USER_INFO"
 * preferences. The methods read the current LiveData snapshots, treating null as empty. They start
 * database writes on their own single-thread executors and publish selection changes with
 * postValueIfNotEqual. The results these methods return or post are computed from snapshots
 * without waiting for those writes.
 */
package app.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.zenlabex.setlight.SetLightApplication;
import com.zenlabex.setlight.data.SetLightDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.base.ViewExtensions;
import app.bridge.dto.GroupDTO;
import app.bridge.manager.BridgeManager;
import app.bridge.manager.DeviceRepository;
import app.bridge.manager.GroupRepository;
import app.database.dao.GroupDao;
import app.database.dao.GroupDao_Impl;
import app.model.Device;
import app.model.DeviceGroup;
import app.rdm.RdmUid;
import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class DevicesViewModel extends AndroidViewModel {

    /**
     * Uses the current group list as the set of groups to clean up, or an empty list if no groups
     * are loaded yet.
     */
    public final void deleteOfflineDevices(Collection<Device> devices) {
        List currentGroups = this.allGroups.getValue();
        if (currentGroups == null) {
            currentGroups = EmptyList.INSTANCE;
        }
        this.deleteOfflineDevices(devices, currentGroups);
    }

    // Devices that are no longer on the bridge are deleted and dropped from the selection and from every group
    public final void deleteOfflineDevices(Collection<Device> devices, List<DeviceGroup> groups) {
        ArrayList offlineDevices = new ArrayList<>();
        Iterator<Device> deviceIterator = devices.iterator();

        while(deviceIterator.hasNext()) {
            Device device = deviceIterator.next();
            // The BridgeManager singleton is created on first need, inside the loop, so later
            // devices reuse the same instance.
            BridgeManager bridgeManager = BridgeManager.instance;
            if (bridgeManager == null) {
                bridgeManager = new BridgeManager(SetLightApplication.getContext(), null);
                BridgeManager.instance = bridgeManager;
            }

            // A device counts as offline when the bridge does not report it, judged by its entity
            // form.
            if (!bridgeManager.isDeviceOnBridge(device.toEntity())) {
                offlineDevices.add(device);
            }
        }

        // When every device is still on the bridge, nothing is deleted and neither the selection
        // nor any group is touched.
        if (offlineDevices.isEmpty()) {
            return;
        }

        // Entities are built on the calling thread, so the background task only receives the
        // finished list.
        ArrayList deviceEntities = new ArrayList<>(offlineDevices.size());
        List entitiesToDelete = deviceEntities;
        for (Device device : (ArrayList<Device>) offlineDevices) {
            deviceEntities.add(device.toEntity());
        }

        // The delete runs on a new background thread, so the selection and group updates below go
        // ahead without waiting for it.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                DevicesViewModel.this.deviceRepository.deleteDevices(entitiesToDelete);
            }
        });
        Set currentSelectedDeviceKeys = this.selectedDeviceKeys.getValue();
        if (currentSelectedDeviceKeys == null) {
            currentSelectedDeviceKeys = EmptySet.INSTANCE;
        }

        ArrayList removedKeys = new ArrayList<>(offlineDevices.size());
        for (Device device : (ArrayList<Device>) offlineDevices) {
            removedKeys.add(Long.valueOf(device.key));
        }

        // Removes the offline keys from the selection. For example, the selection {1,2,5} with
        // offline keys [2] becomes {1,5}.
        ViewExtensions.postValueIfNotEqual(this.selectedDeviceKeys, SetsKt.minus(currentSelectedDeviceKeys, removedKeys));
        ArrayList removedDeviceKeys = new ArrayList<>(offlineDevices.size());
        for (Device device : (ArrayList<Device>) offlineDevices) {
            removedDeviceKeys.add(Long.valueOf(device.key));
        }

        // This list is non-empty whenever execution reaches here, because the early return above
        // handles the empty case.
        if (!removedDeviceKeys.isEmpty()) {
            ArrayList checkedGroups = new ArrayList<>();
            ArrayList changedGroups = new ArrayList<>();
            // Each group's key set is replaced in place by a set without the offline keys, so the
            // DeviceGroup objects the caller passed are changed.
            for (DeviceGroup group : groups) {
                int size = group.deviceKeys.size();
                Iterable deviceKeys = group.deviceKeys;
                ArrayList remainingKeys = new ArrayList<>();
                for (Object key : deviceKeys) {
                    if (!removedDeviceKeys.contains(((Number) key).longValue())) {
                        remainingKeys.add(key);
                    }
                }

                // A group is saved only if its size shrank. For example, keys {1,2,3} with offline
                // key 2 become {1,3}, going from size 3 to 2, so the group is queued.
                if (size != (group.deviceKeys = CollectionsKt.toSet(remainingKeys)).size()) {
                    changedGroups.add(group);
                }
                checkedGroups.add(group);
            }

            if (changedGroups.size() > 0) {
                ArrayList groupDtos = new ArrayList<>(changedGroups.size());
                for (DeviceGroup group : (ArrayList<DeviceGroup>) changedGroups) {
                    groupDtos.add(group.toModel());
                }

                // Only the changed groups, converted to DTOs, are written on a separate background
                // thread.
                Executors.newSingleThreadExecutor().execute(new GroupSaveTask(this, groupDtos));
            }
        }
    }

    /**
     * Saves the group on a background thread and stores the key returned by the repository back
     * into the group. If the group has any devices, its key is added to the selected group keys.
     * Because this runs off the main thread, the update goes through postValueIfNotEqual.
     */
    public final void saveGroup(DeviceGroup group) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                DeviceGroup savedGroup = group;
                savedGroup.key = DevicesViewModel.this.groupRepository.saveGroup(savedGroup.toModel());
                // A group with no device keys is saved but never selected.
                if (!group.deviceKeys.isEmpty()) {
                    Set currentSelectedGroupKeys = DevicesViewModel.this.selectedGroupKeys.getValue();
                    if (currentSelectedGroupKeys == null) {
                        currentSelectedGroupKeys = EmptySet.INSTANCE;
                    }

                    ViewExtensions.postValueIfNotEqual(DevicesViewModel.this.selectedGroupKeys, SetsKt.plus(currentSelectedGroupKeys, group.key));
                }

            }
        });
        // Shutdown lets the executor's thread exit after this one task, and the task still runs.
        executor.shutdown();
    }

    /**
     * Deletes the group in the background and reloads the repository's groups. It returns right
     * away with a list computed from the current snapshot that leaves out any group with the same
     * key. The group's key is also removed from the selected group keys. The returned list does
     * not wait for the database delete to finish.
     */
    public final List<DeviceGroup> deleteGroup(DeviceGroup group) {
        Iterable currentGroups = this.allGroups.getValue();
        if (currentGroups == null) {
            currentGroups = EmptyList.INSTANCE;
        }
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                GroupRepository repository = DevicesViewModel.this.groupRepository;
                GroupDTO groupDTO = group.toModel();
                GroupDao groupDao = repository.groupDao;
                GroupDTO[] groupDtos = {groupDTO};
                ((GroupDao_Impl) groupDao).delete(groupDtos);
                Log.d("GroupRepository", "Deleted groupDTO from db. groupDTO: " + groupDTO);
                // Reloading after the delete refreshes the repository's groups, which allGroups
                // shares.
                repository.loadGroups();

            }
        });
        executor.shutdown();
        ArrayList updatedGroups = new ArrayList<>();
        for (Object element : currentGroups) {
            // Groups are matched by key, not by identity, so every entry with this key is dropped.
            if (((DeviceGroup) element).key != group.key) {
                updatedGroups.add(element);
            }
        }

        Set currentSelectedGroupKeys = this.selectedGroupKeys.getValue();
        if (currentSelectedGroupKeys == null) {
            currentSelectedGroupKeys = EmptySet.INSTANCE;
        }

        Set updatedGroupKeys = SetsKt.minus(currentSelectedGroupKeys, group.key);
        ViewExtensions.postValueIfNotEqual(this.selectedGroupKeys, updatedGroupKeys);
        return updatedGroups;
    }

    /**
     * Returns the devices from allDevices whose key is in selectedDeviceKeys, in allDevices order.
     * Selected keys with no matching device are ignored, and a missing list or selection gives an
     * empty result.
     */
    public final List<Device> getSelectedDevices() {
        Iterable currentDevices = this.allDevices.getValue();
        if (currentDevices == null) {
            currentDevices = EmptyList.INSTANCE;
        }

        Set currentSelectedDeviceKeys = this.selectedDeviceKeys.getValue();
        if (currentSelectedDeviceKeys == null) {
            currentSelectedDeviceKeys = EmptySet.INSTANCE;
        }

        ArrayList selectedDevices = new ArrayList<>();
        for (Object element : currentDevices) {
            // The primitive key is boxed to Long, so it matches the Long entries of the Set<Long>.
            if (currentSelectedDeviceKeys.contains(((Device) element).key)) {
                selectedDevices.add(element);
            }
        }

        return selectedDevices;
    }

    public DevicesViewModel(Application application) {
        super(application);
        // deviceViewMode stays null unless the stored preference names a known mode.
        DeviceViewMode deviceViewMode = null;
        MutableLiveData viewModeData = new MutableLiveData<>();
        ViewExtensions.withValue(viewModeData, DeviceViewMode.DEFAULT);
        this.viewMode = viewModeData;
        MutableLiveData<DeviceLabelMode> labelModeData = new MutableLiveData<>();
        labelModeData.setValue(DeviceLabelMode.DEFAULT);
        this.selectedMode = labelModeData;
        // Both repositories follow the same pattern. The shared instance is reused if it exists;
        // otherwise it is built from the database, and construction fails with
        // NullPointerException if the database is null.
        DeviceRepository deviceRepositoryInstance = DeviceRepository.instance;
        if (deviceRepositoryInstance == null) {
            SetLightDatabase database = SetLightDatabase.getDatabase();
            if (database == null) {
                throw new NullPointerException();
            }

            DeviceRepository.instance = new DeviceRepository(database, null);
            deviceRepositoryInstance = DeviceRepository.instance;
        }

        this.deviceRepository = deviceRepositoryInstance;
        GroupRepository groupRepositoryInstance = GroupRepository.instance;
        if (groupRepositoryInstance == null) {
            SetLightDatabase database = SetLightDatabase.getDatabase();
            if (database == null) {
                throw new NullPointerException();
            }

            GroupRepository.instance = new GroupRepository(database, null);
            groupRepositoryInstance = GroupRepository.instance;
        }

        this.groupRepository = groupRepositoryInstance;
        // allDevices is the repository's own LiveData object, not a copy, so repository updates
        // appear here directly.
        this.allDevices = this.deviceRepository.devicesLiveData;
        MutableLiveData deviceKeysData = new MutableLiveData<>();
        deviceKeysData.setValue(EmptySet.INSTANCE);
        this.selectedDeviceKeys = deviceKeysData;
        MutableLiveData<HashMap<RdmUid, Boolean>> onlineStatusData = new MutableLiveData<>();
        onlineStatusData.setValue(new HashMap<>());
        this.onlineStatusMap = onlineStatusData;
        // allGroups is likewise the repository's groups LiveData itself.
        this.allGroups = this.groupRepository.groups;
        MutableLiveData groupKeysData = new MutableLiveData<>();
        groupKeysData.setValue(EmptySet.INSTANCE);
        this.selectedGroupKeys = groupKeysData;
        MutableLiveData<Boolean> crashReportingData = new MutableLiveData<>();
        crashReportingData.setValue(Boolean.FALSE);
        this.crashReportingEnabled = crashReportingData;
        this.savedKeys = EmptySet.INSTANCE;
        SharedPreferences preferences = application.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        // The stored string is matched against each enum name. For example, "TABLE" selects TABLE,
        // while an unknown or missing value keeps TOMBSTONE.
        String deviceViewModeString = preferences.getString("DEVICE_VIEW_MODE", (String)null);
        if (deviceViewModeString != null) {
            DeviceViewMode[] modes = DeviceViewMode.values();
            int index = 0;
            int count = modes.length;

            while(index < count) {
                DeviceViewMode mode = modes[index];
                if (Intrinsics.areEqual(mode.toString(), deviceViewModeString)) {
                    deviceViewMode = mode;
                    break;
                }

                ++index;
            }

            if (deviceViewMode != null) {
                this.viewMode.setValue(deviceViewMode);
            }
        }

        MutableLiveData<Boolean> crashReporting = this.crashReportingEnabled;
        // Crash reporting stays off unless the preference was saved as true.
        boolean crashReportingPreference = preferences.getBoolean("CRASH_REPORTING_ENABLED", false);
        crashReporting.setValue(crashReportingPreference);
    }

    public DeviceRepository deviceRepository;
    public GroupRepository groupRepository;
    /**
     * This field is the same object as DeviceRepository.devicesLiveData.
     */
    public final MutableLiveData<List<Device>> allDevices;
    public final MutableLiveData<DeviceViewMode> viewMode;
    public MutableLiveData<Boolean> crashReportingEnabled;
    public final MutableLiveData<DeviceLabelMode> selectedMode;
    /**
     * Holds Device.key values. deleteOfflineDevices removes keys from it, and getSelectedDevices
     * filters by it.
     */
    public final MutableLiveData<Set<Long>> selectedDeviceKeys;
    /**
     * Holds DeviceGroup.key values. saveGroup adds a key to it, and deleteGroup removes one.
     */
    public MutableLiveData<Set<Long>> selectedGroupKeys;
    /**
     * Starts as an empty map keyed by RdmUid.
     */
    public final MutableLiveData<HashMap<RdmUid, Boolean>> onlineStatusMap;
    /**
     * This field is the same object as GroupRepository.groups.
     */
    public final MutableLiveData<List<DeviceGroup>> allGroups;
    /**
     * Starts as an empty set.
     */
    public Set<byte[]> savedKeys;
}
