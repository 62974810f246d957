package app.ui.handlers;

import app.adapter.DeviceItem;
import app.adapter.DeviceListAdapter;
import app.model.Device;
import app.viewmodel.DeviceLabelMode;
import com.zenlabex.setlight.fragments.DevicesViewFragment;
import j.Unit;
import j.w.EmptySet;
import j.z.c.Function3;
import j.z.d.Intrinsics;
import j.z.d.Lambda;

import java.util.Iterator;
import java.util.Set;

/**
 * Adds the device key to the selected set if absent, or removes it, then marks and redraws the
 * matching adapter row.
 */
public final class DeviceSelectionToggle extends Lambda implements Function3<Device, DeviceListAdapter.DeviceViewHolder, DeviceListAdapter, Unit> {
    public final DevicesViewFragment.ActionHolder holder;

    public DeviceSelectionToggle(DevicesViewFragment.ActionHolder actionHolder, DeviceLabelMode deviceLabelMode) {
        super(3);
        this.holder = actionHolder;
    }

    @Override
    public Object invoke(Object deviceArg, Object viewHolderArg, Object adapterArg) {
        int deselectedIndex;
        int selectedIndex;
        Device device = (Device) deviceArg;
        if (device == null) {
            Intrinsics.h("device");
            throw null;
        } else if (((DeviceListAdapter.DeviceViewHolder) viewHolderArg) == null) {
            Intrinsics.h("<anonymous parameter 1>");
            throw null;
        } else if (((DeviceListAdapter) adapterArg) != null) {
            // A missing selection value is treated as empty, so the first tap always selects.
            Set value = this.holder.viewModel.selectedDeviceKeys.d();
            if (value == null) {
                value = EmptySet.INSTANCE;
            }
            Intrinsics.b(value, "viewModel.selectedDeviceKeys.value ?: emptySet()");
            if (!value.contains(device.key)) {
                // The live value is replaced with a new set rather than changed in place, so
                // observers see the change.
                this.holder.viewModel.selectedDeviceKeys.j(j.w.k.Q2(value, device.key));
                Iterator<DeviceItem> it = ((DeviceListAdapter) adapterArg).data.iterator();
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
                // When the device has no row in the adapter, only the selection set changes.
                if (selectedIndex != -1) {
                    ((DeviceListAdapter) adapterArg).data.get(selectedIndex).selected = true;
                    ((DeviceListAdapter) adapterArg).notifyItemChanged(selectedIndex);
                }
            } else {
                this.holder.viewModel.selectedDeviceKeys.j(j.w.k.H2(value, device.key));
                Iterator<DeviceItem> it2 = ((DeviceListAdapter) adapterArg).data.iterator();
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
                    ((DeviceListAdapter) adapterArg).data.get(deselectedIndex).selected = false;
                    ((DeviceListAdapter) adapterArg).notifyItemChanged(deselectedIndex);
                }
            }
            return Unit.INSTANCE;
        } else {
            Intrinsics.h("adapter");
            throw null;
        }
    }
}
