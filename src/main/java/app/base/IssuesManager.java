/*
 * Checks whether devices about to be configured would clash with devices in the shared device
 * repository, either by DMX channel or by label. The constructor makes sure the repository exists,
 * building it from the database if no other code has, and stores it back in
 * DeviceRepository.instance. It then seeds three LiveData holders with empty values and observes
 * the repository's device list forever through an IssuesUpdater bound to this manager. Each
 * overlap check reads the list's current value and treats a missing value as no devices. It skips
 * devices whose key is in ignoredKeys and reports a conflict on duplicates within the request or
 * on a hit against the remaining devices.
 */
package app.base;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.bridge.manager.DeviceRepository;
import app.model.Device;
import com.zenlabex.setlight.data.SetLightDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * Looks up devices and tells whether new device configurations would overlap with devices
 * already known to the device repository. The repository's device list is observed forever;
 * the observer is never removed.
 */
public final class IssuesManager {

    /**
     * Shared instance slot, assigned by the first getInstance().
     */
    private static IssuesManager instance;

    /**
     * Holds a map from String to sets of Long keys. The constructor sets it to an empty map with
     * setValue, which LiveData only accepts on the main thread.
     */
    public final MutableLiveData<Map<String, Set<Long>>> labelIssues;

    /**
     * Holds a map from IntRange to sets of Long keys, also set to an empty map in the constructor.
     */
    public final MutableLiveData<Map<IntRange, Set<Long>>> dmxIssues;

    /**
     * Set in the constructor through ViewExtensions.updateValue to an empty set.
     */
    public final MutableLiveData<Set<ConflictType>> issueTypes;

    /**
     * The shared manager, built on first use. Call it on the main thread: the constructor starts
     * observing the device list.
     */
    public static synchronized IssuesManager getInstance() {
        // The synchronized method keeps concurrent first calls from building two managers. The
        // constructor is public as well, so other instances can still be made directly.
        if (instance == null) {
            instance = new IssuesManager();
        }
        return instance;
    }

    public IssuesManager() {
        // Uses the repository if one exists. Otherwise it builds one from the database and stores
        // it back in DeviceRepository.instance, so later lookups share it.
        var repository = DeviceRepository.instance;
        if (repository == null) {
            SetLightDatabase database = SetLightDatabase.getInstance();
            if (database == null) {
                throw null;
            }
            repository = DeviceRepository.instance = new DeviceRepository(database, null);
        }

        MutableLiveData shorts = new MutableLiveData<>();
        shorts.setValue(Collections.emptyMap());
        dmxIssues = shorts;

        MutableLiveData names = new MutableLiveData<>();
        names.setValue(Collections.emptyMap());
        labelIssues = names;

        MutableLiveData types = new MutableLiveData<>();
        ViewExtensions.updateValue(types, Collections.emptySet());
        issueTypes = types;

        // Register an always-active observer on the device list. The holders above are set first,
        // because a list that is already loaded is delivered to the observer at once.
        LiveData devicesLiveData = repository.devicesLiveData;
        // The observer is given this manager, so it can reach the three holders set just above.
        IssuesUpdater observer = new IssuesUpdater<>(this);
        if (devicesLiveData == null) {
            throw null;
        }
        devicesLiveData.observeForever(observer);
    }

    // The wizard's names for overlapsShortRange and overlapsNames.
    public final boolean hasAddressConflicts(List<Short> addresses, int range, Set<Long> ignoredKeys) { return overlapsShortRange(addresses, range, ignoredKeys); }
    public final boolean hasLabelConflicts(List<String> names, Set<String> nodeNames, Set<Long> ignoredKeys) { return overlapsNames(names, nodeNames, ignoredKeys); }

    /**
     * Each requested address a covers channels a to a+range-1, and each device covers startAddress
     * to startAddress+footprint-1. For example, a device at 10 with footprint 4 occupies 10–13. A
     * request for address 12 with range 3 covers 12, 13 and 14, and 12 is occupied, so the result
     * is true.
     */
    public final boolean overlapsShortRange(List<Short> addresses, int range, Set<Long> ignoredKeys) {
        // Converting to a set drops repeats, so a size mismatch means the same address was asked
        // for twice. For example, [5, 5] returns true before any device is read.
        Set uniqueAddresses = CollectionsKt.toSet(addresses);

        if (uniqueAddresses.size() != addresses.size()) {
            return true;
        }

        var repository = DeviceRepository.instance;
        if (repository == null) {
            SetLightDatabase database = SetLightDatabase.getInstance();
            if (database == null) {
                throw null;
            }
            repository = DeviceRepository.instance = new DeviceRepository(database, null);
        }

        // The current snapshot is null until the list is first loaded. In that case no device
        // occupies anything, and only duplicates in the request can cause a conflict.
        List devices = repository.devicesLiveData.getValue();
        if (devices == null) {
            devices = Collections.emptyList();
        }
        ArrayList<Device> filteredDevices = new ArrayList<>();
        for (Object item : devices) {
            Device device = (Device) item;
            // Devices whose key is listed in ignoredKeys are not counted as occupying any channel.
            if (!ignoredKeys.contains(device.key)) {
                filteredDevices.add(device);
            }
        }

        // Calculate the occupied channels
        ArrayList occupiedRanges = new ArrayList<>(filteredDevices.size());
        for (Device device : filteredDevices) {
            short startAddress = device.startAddress;
            // until excludes its upper bound, so a footprint of 0 adds no channels for that
            // device.
            occupiedRanges.add(CollectionsKt.toList(
                    RangesKt.until(startAddress, device.personality.footprint + startAddress)));
        }
        // All devices' channel lists are merged into one set of Integer channels, which is what
        // the contains check below compares against.
        Set occupied = CollectionsKt.toSet(CollectionsKt.flatten(occupiedRanges));

        // Calculate if any of the requested address ranges overlaps with a currently occupied channel
        ArrayList requestedRanges = new ArrayList<>(uniqueAddresses.size());
        for (Object item : uniqueAddresses) {
            short address = ((Number) item).shortValue();
            requestedRanges.add(CollectionsKt.toList(RangesKt.until(address, address + range)));
        }
        Set requestedAddresses = CollectionsKt.toSet(CollectionsKt.flatten(requestedRanges));

        // A range of 0 or less gives every address an empty channel list, so nothing can overlap
        // and the answer is false. An empty address list also ends here.
        if (requestedAddresses.isEmpty()) {
            return false;
        }
        for (Object requested : requestedAddresses) {
            if (occupied.contains(((Number) requested).intValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A name conflicts if it appears twice in names, or if it equals the label of a device that is
     * not ignored and whose label is not in nodeNames. For example, a device labelled "Front" with
     * nodeNames {"Front"} does not block "Front". With nodeNames empty, it does. Matching is exact
     * String equality.
     */
    public final boolean overlapsNames(List<String> names, Set<String> nodeNames, Set<Long> ignoredKeys) {
        Set uniqueNames = CollectionsKt.toSet(names);

        if (uniqueNames.size() != names.size()) {
            return true;
        }

        var repository = DeviceRepository.instance;
        if (repository == null) {
            SetLightDatabase database = SetLightDatabase.getInstance();
            if (database == null) {
                throw null;
            }
            repository = DeviceRepository.instance = new DeviceRepository(database, null);
        }

        // A null snapshot means no device labels, so only duplicate names can cause a conflict.
        List devices = repository.devicesLiveData.getValue();
        if (devices == null) {
            devices = Collections.emptyList();
        }
        ArrayList<Device> filteredDevices = new ArrayList<>();
        for (Object item : devices) {
            Device device = (Device) item;
            if (!ignoredKeys.contains(device.key)) {
                filteredDevices.add(device);
            }
        }

        // Calculate the occupied labels
        ArrayList labels = new ArrayList<>(filteredDevices.size());
        for (Device device : filteredDevices) {
            labels.add(device.label);
        }
        ArrayList occupied = new ArrayList<>();
        for (Object label : labels) {
            // Labels that appear in nodeNames are left out of the occupied list, so they never
            // conflict.
            if (!nodeNames.contains((String) label)) {
                occupied.add(label);
            }
        }

        // An empty request has nothing to match and returns false. The check is placed after the
        // occupied list is built.
        if (uniqueNames.isEmpty()) {
            return false;
        }
        for (Object name : uniqueNames) {
            if (occupied.contains((String) name)) {
                return true;
            }
        }
        return false;
    }
}
