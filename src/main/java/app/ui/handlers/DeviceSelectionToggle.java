/*
 * Function that toggles one device's selection when it is tapped in the devices list. It adds or
 * removes the device key in the fragment view model's selectedDeviceKeys set. It then finds the
 * device's row in the adapter's items by key, sets that row's selected flag to match and notifies
 * only that row to redraw.
 */
package app.ui.handlers;

import app.adapter.DeviceItem;
import app.adapter.DeviceListAdapter;
import app.model.Device;
import app.viewmodel.DeviceLabelMode;
import com.zenlabex.setlight.fragments.DevicesViewFragment;
import kotlin.Unit;
import kotlin.collections.EmptySet;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Iterator;
import java.util.Set;

public final class DeviceSelectionToggle extends Lambda<Unit> implements Function3<Device, DeviceListAdapter.DeviceViewHolder, DeviceListAdapter, Unit> {
    public final DevicesViewFragment fragment;

    public DeviceSelectionToggle(DevicesViewFragment fragment, DeviceLabelMode deviceLabelMode) {
        super(3);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(Device deviceArg, DeviceListAdapter.DeviceViewHolder viewHolderArg, DeviceListAdapter adapterArg) {
        int deselectedIndex;
        int selectedIndex;
        Device device = (Device) deviceArg;
        // Any null argument throws NullPointerException.
        if (device == null) {
            throw null;
        } else if (((DeviceListAdapter.DeviceViewHolder) viewHolderArg) == null) {
            throw null;
        } else if (((DeviceListAdapter) adapterArg) != null) {
            // viewModel is dereferenced without a check, so this must only run while the
            // fragment's view model is set.
            Set value = this.fragment.viewModel.selectedDeviceKeys.getValue();
            // A missing value counts as no selection, so the tap selects the device.
            if (value == null) {
                value = EmptySet.INSTANCE;
            }
            // Membership decides direction: absent means select, present means deselect. postValue
            // applies later, so a second tap before delivery still reads the old set.
            if (!value.contains(device.key)) {
                this.fragment.viewModel.selectedDeviceKeys.postValue(kotlin.collections.SetsKt.plus(value, device.key));
                // Linear search for the first item with the same key, giving -1 when the device is
                // not listed; for example keys [4, 9, 2] and key 9 give index 1.
                Iterator<DeviceItem> it = ((DeviceListAdapter) adapterArg).items.iterator();
                int index = 0;
                while (true) {
                    if (it.hasNext()) {
                        if (it.next().device.key == device.key) {
                            selectedIndex = index;
                            break;
                        }
                        index++;
                    } else {
                        selectedIndex = -1;
                        break;
                    }
                }
                // Only the changed row is rebound; a device not in the adapter only has its key
                // updated.
                if (selectedIndex != -1) {
                    ((DeviceListAdapter) adapterArg).items.get(selectedIndex).selected = true;
                    ((DeviceListAdapter) adapterArg).notifyItemChanged(selectedIndex);
                }
            } else {
                // Deselect mirrors select: the key is removed and the matching row's flag is
                // cleared.
                this.fragment.viewModel.selectedDeviceKeys.postValue(kotlin.collections.SetsKt.minus(value, device.key));
                Iterator<DeviceItem> it2 = ((DeviceListAdapter) adapterArg).items.iterator();
                int index = 0;
                while (true) {
                    if (it2.hasNext()) {
                        if (it2.next().device.key == device.key) {
                            deselectedIndex = index;
                            break;
                        }
                        index++;
                    } else {
                        deselectedIndex = -1;
                        break;
                    }
                }
                if (deselectedIndex != -1) {
                    ((DeviceListAdapter) adapterArg).items.get(deselectedIndex).selected = false;
                    ((DeviceListAdapter) adapterArg).notifyItemChanged(deselectedIndex);
                }
            }
            return Unit.INSTANCE;
        } else {
            throw null;
        }
    }
}
