/*
 * Tells DiffUtil how two snapshots of device rows relate. Rows count as the same item when their
 * devices share a key, and as unchanged only when the whole DeviceItem compares equal, so DiffUtil
 * rebinds a row whose flag or selection changed while keeping its identity.
 */
package app.adapter;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceDiffCallback extends DiffUtil.Callback {
    public final List<DeviceItem> oldItems;
    public final List<DeviceItem> newDeviceItems;

    public DeviceDiffCallback(List<DeviceItem> oldItems, List<DeviceItem> newDeviceItems) {
        this.oldItems = oldItems;
        this.newDeviceItems = newDeviceItems;
    }

    @Override
    public int getOldListSize() {
        return this.oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return this.newDeviceItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        long oldItemKey = this.oldItems.get(oldItemPosition).device.key;
        long newItemKey = this.newDeviceItems.get(newItemPosition).device.key;
        // Comparing only keys lets DiffUtil report an edited device as a change at its position,
        // not as a removal followed by an insertion.
        return oldItemKey == newItemKey;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Intrinsics.areEqual handles nulls and otherwise calls equals, so whatever
        // DeviceItem.equals compares decides whether the row is redrawn.
        return Intrinsics.areEqual(this.oldItems.get(oldItemPosition), this.newDeviceItems.get(newItemPosition));
    }
}
