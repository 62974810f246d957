package app.base;

import androidx.lifecycle.LiveData;

import app.bridge.manager.DeviceRepository;
import app.model.Device;
import com.zenlabex.setlight.data.SetLightDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Looks up devices and tells whether new device configurations would overlap with devices
 * already known to the device repository. The repository's device list is observed forever;
 * the observer is never removed.
 */
public final class DeviceFilter {

    /**
     * Shared instance slot; nothing in this class assigns it, so it stays null unless set
     * elsewhere.
     */
    public static DeviceFilter instance;

    public final o.n.o_2<Map<String, Set<Long>>> nameKeys;

    public final o.n.o_2<Map<j.b0.g, Set<Long>>> shortKeys;

    public final o.n.o_2<Set<FilterEntry>> fixtureSets;

    /**
     * Builds the repository on first use if no shared one exists yet, then observes its device
     * list for the lifetime of the process.
     */
    public DeviceFilter(j.z.d.f marker) {
        var repository = DeviceRepository.instance;
        if (repository == null) {
            SetLightDatabase database = SetLightDatabase.getInstance();
            if (database == null) {
                j.z.d.i.g();
                throw null;
            }
            repository = DeviceRepository.instance = new DeviceRepository(database, null);
        }

        // Register an always-active observer on the device list
        LiveData devicesLiveData = repository.devicesLiveData;
        DeviceListObserver observer = new DeviceListObserver<>(this);
        // The repository's device list must exist before an observer can be attached; a missing
        // list fails here rather than later.
        if (devicesLiveData == null) {
            throw null;
        }
        LiveData.a("observeForever");
        LiveData.c wrapper = devicesLiveData.new b(observer);
        // Registration is keyed by observer, so a second add of the same observer returns the
        // earlier wrapper instead of a new one.
        LiveData.c existing = (LiveData.c) devicesLiveData.b_4.g(observer, wrapper);
        // An observer already bound to a lifecycle cannot also be registered forever; mixing the
        // two is rejected.
        if (existing != null && existing instanceof LiveData.LifecycleBoundObserver) {
            throw new IllegalArgumentException("Cannot add the same observer with different lifecycles");
        }
        // Only a fresh registration is made active, so a repeated add does not deliver the current
        // value twice.
        if (existing == null) {
            wrapper.h(true);
        }

        // Each holder starts with an empty value so readers never see null before the first device
        // update.
        o.n.o_2 shorts = new o.n.o_2<>();
        shorts.i(j.w.p_2.h);
        shortKeys = shorts;

        o.n.o_2 names = new o.n.o_2<>();
        names.i(j.w.p_2.h);
        nameKeys = names;

        o.n.o_2 syncResult = new o.n.o_2<>();
        ViewExtensions.updateValue(syncResult, j.w.q_2.h);
        fixtureSets = syncResult;
    }

    /**
     * Returns true when any requested start address, or the range after it, touches a channel
     * already used by a device outside ignoredKeys.
     */
    public final boolean overlapsShortRange(List<Short> addresses, int range, Set<Long> ignoredKeys) {
        Set uniqueAddresses = j.w.g.d0(addresses);

        // Duplicate requested addresses count as an overlap among the requests themselves, before
        // any device is checked.
        if (uniqueAddresses.size() != addresses.size()) {
            return true;
        }

        var repository = DeviceRepository.instance;
        if (repository == null) {
            SetLightDatabase database = SetLightDatabase.getInstance();
            if (database == null) {
                j.z.d.i.g();
                throw null;
            }
            repository = DeviceRepository.instance = new DeviceRepository(database, null);
        }

        // A list not yet loaded is treated as no devices, so nothing counts as occupied.
        List devices = repository.devicesLiveData.d();
        if (devices == null) {
            devices = j.w.o_2.h;
        }
        j.z.d.i.b(devices, "DeviceRepository.getInst\u2026ices.value ?: emptyList()");
        ArrayList<Device> filteredDevices = new ArrayList<>();
        for (Object item : devices) {
            Device device = (Device) item;
            if (!ignoredKeys.contains(device.key)) {
                filteredDevices.add(device);
            }
        }

        // Calculate the occupied channels
        ArrayList occupiedRanges = new ArrayList<>(j.w.k.E(filteredDevices, 10));
        for (Device device : filteredDevices) {
            short startAddress = device.startAddress;
            // Each device occupies startAddress up to startAddress + footprint; for example start
            // 10 with footprint 4 gives channels 10 to 14.
            occupiedRanges.add(j.a.a.a.v0.m.l1.a_2.V(
                    j.w.g.b(j.b0.k.b(startAddress, device.personality.footprint + startAddress))));
        }
        Set occupied = j.w.g.d0(j.w.k.o0(occupiedRanges));

        // Calculate if any of the requested address ranges overlaps with a currently occupied channel
        ArrayList requestedRanges = new ArrayList<>(j.w.k.E(uniqueAddresses, 10));
        for (Object item : uniqueAddresses) {
            short address = ((Number) item).shortValue();
            // Each request spans address up to address + range, the same shape as an occupied
            // device range.
            requestedRanges.add(j.a.a.a.v0.m.l1.a_2.V(j.w.g.b(j.b0.k.b(address, address + range))));
        }
        Set requestedAddresses = j.w.g.d0(j.w.k.o0(requestedRanges));

        // An empty request list never overlaps.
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
     * Returns true when a requested name repeats within names, or equals the label of a device
     * outside ignoredKeys whose label is not in nodeNames.
     */
    public final boolean overlapsNames(List<String> names, Set<String> nodeNames, Set<Long> ignoredKeys) {
        Set uniqueNames = j.w.g.d0(names);

        if (uniqueNames.size() != names.size()) {
            return true;
        }

        var repository = DeviceRepository.instance;
        if (repository == null) {
            SetLightDatabase database = SetLightDatabase.getInstance();
            if (database == null) {
                j.z.d.i.g();
                throw null;
            }
            repository = DeviceRepository.instance = new DeviceRepository(database, null);
        }

        List devices = repository.devicesLiveData.d();
        if (devices == null) {
            devices = j.w.o_2.h;
        }
        j.z.d.i.b(devices, "DeviceRepository.getInst\u2026ices.value ?: emptyList()");
        ArrayList<Device> filteredDevices = new ArrayList<>();
        for (Object item : devices) {
            Device device = (Device) item;
            if (!ignoredKeys.contains(device.key)) {
                filteredDevices.add(device);
            }
        }

        // Calculate the occupied labels
        ArrayList labels = new ArrayList<>(j.w.k.E(filteredDevices, 10));
        for (Device device : filteredDevices) {
            labels.add(device.label);
        }
        ArrayList occupied = new ArrayList<>();
        for (Object label : labels) {
            // Labels listed in nodeNames are not treated as taken, so requests may reuse them.
            if (!nodeNames.contains((String) label)) {
                occupied.add(label);
            }
        }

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
