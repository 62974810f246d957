package app.ui.handlers;

import androidx.lifecycle.LiveData;

import app.bridge.dto.GroupDTO;
import app.viewmodel.DeviceWizardViewModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Saves a batch of devices and, when the wizard's group value is true, saves their keys as one
 * group.
 */
public final class DeviceBatchSaver implements Runnable {
    public final DeviceWizardViewModel viewModel;
    public final ArrayList devices;

    @Override
    public final void run() {
        Set keys;
        LiveData group;
        DeviceWizardViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            List devices = this.devices;
            // Keys are gathered in a set, so a key returned by more than one chunk is kept once.
            HashSet hashSet = new HashSet<>();
            // look the devices up in chunks of at most 100
            while (!devices.isEmpty()) {
                if (devices.size() > 100) {
                    List subList = devices.subList(0, 100);
                    // Narrowing to a subList view leaves the caller's list unchanged while the
                    // loop advances.
                    devices = devices.subList(100, devices.size());
                    hashSet.addAll(kotlin.collections.ArraysKt.toList(viewModel.deviceRepository.saveDevices(subList)));
                } else {
                    hashSet.addAll(kotlin.collections.ArraysKt.toList(viewModel.deviceRepository.saveDevices(devices)));
                    devices = kotlin.collections.EmptyList.INSTANCE;
                }
            }
            keys = kotlin.collections.CollectionsKt.toSet(hashSet);
        } else {
            keys = kotlin.collections.EmptySet.INSTANCE;
        }
        Boolean bool = null;
        if (!(viewModel == null || (group = viewModel.group) == null)) {
            bool = (Boolean) group.getValue();
        }
        // Only an explicit TRUE saves; a null or false group value skips the insert.
        if (kotlin.jvm.internal.Intrinsics.areEqual(bool, Boolean.TRUE)) {
            String it = (String) viewModel.groupName.getValue();
            // A missing groupName value gives the group an empty name instead of null.
            if (it == null) {
                it = "";
            }
            // The id is passed as 0 for the new group.
            GroupDTO newGroup = new GroupDTO(0L, it, keys);
            this.viewModel.groupRepository.saveGroup(newGroup);
        }
    }

    public DeviceBatchSaver(DeviceWizardViewModel viewModel, ArrayList devices) {
        this.viewModel = viewModel;
        this.devices = devices;
    }
}
