package app.ui.handlers;

import androidx.lifecycle.LiveData;

import app.bridge.dto.GroupDto;
import app.viewmodel.DeviceWizardViewModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Looks up lookup keys for a batch of devices and, when the wizard's isFinished value is true,
 * inserts them as one group.
 */
public final class DeviceBatchSaver implements Runnable {
    public final DeviceWizardViewModel viewModel;
    public final ArrayList devices;

    @Override
    public final void run() {
        Set keys;
        LiveData isFinished;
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
                    hashSet.addAll(o.w.t_2.Y0(viewModel.fixtureRepository.lookupKeys(subList)));
                } else {
                    hashSet.addAll(o.w.t_2.Y0(viewModel.fixtureRepository.lookupKeys(devices)));
                    devices = j.w.o_2.h;
                }
            }
            keys = j.w.g.d0(hashSet);
        } else {
            keys = j.w.q_2.h;
        }
        Boolean bool = null;
        if (!(viewModel == null || (isFinished = viewModel.isFinished) == null)) {
            bool = (Boolean) isFinished.getValue();
        }
        // Only an explicit TRUE saves; a null or false isFinished value skips the insert.
        if (j.z.d.i.a(bool, Boolean.TRUE)) {
            DeviceWizardViewModel $this$with = this.viewModel;
            String it = (String) $this$with.errorMessage.getValue();
            // A missing errorMessage value gives the group an empty name instead of null.
            if (it == null) {
                it = "";
            }
            // The id is passed as 0 for the new group.
            GroupDto group = new GroupDto(0L, it, keys);
            this.viewModel.deviceRepository.insert(group);
        }
    }

    public DeviceBatchSaver(DeviceWizardViewModel viewModel, ArrayList devices) {
        this.viewModel = viewModel;
        this.devices = devices;
    }
}
