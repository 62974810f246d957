/*
 * Shows devices in a RecyclerView as either tombstone tiles or table rows, with each row wrapping
 * a Device together with its selection and a nullable flag. The owner pushes new state through
 * submitDevices, markDevicesChecked, markDevicesUnchecked and setCheckedIds. Each of these builds
 * a new list, diffs it against items with DeviceDiffCallback, dispatches the updates and then
 * replaces items. Binding draws the label, a padded start address, a status dot tinted by the
 * flag, dimming in identify mode and a selection border, and it wires tap and long-press listeners
 * that carry the row's device.
 */
package app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ViewExtensions;
import app.bridge.manager.BridgeManager;
import app.model.Device;
import app.viewmodel.DeviceLabelMode;
import app.viewmodel.DeviceViewMode;

import com.zenlabex.setlight.R;
import com.zenlabex.setlight.SetLightApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {
    public Function1<? super Device, Unit> onDeviceDoubleTap;
    /**
     * Receives the tapped device, its holder and this adapter.
     */
    public Function3<? super Device, ? super DeviceViewHolder, ? super DeviceListAdapter, Unit> onDeviceTap;
    public final Context context;
    public final DeviceViewMode viewMode;
    public final DeviceLabelMode mode;
    public final LayoutInflater inflater;
    /**
     * Every update method replaces this with a newly built list instead of editing it, so the old
     * list stays intact for DiffUtil to compare against.
     */
    public List<DeviceItem> items;
    public Function2<? super Device, ? super View, Unit> onDeviceLongPress;

    /**
     * viewMode and mode are final, so changing the layout style or the label mode requires a new
     * adapter.
     */
    public DeviceListAdapter(final Context context, final Function2<? super Device, ? super View, Unit> onDeviceLongPress, final DeviceViewMode viewMode, final DeviceLabelMode mode) {
        this.onDeviceLongPress = onDeviceLongPress;
        this.context = context;
        this.viewMode = viewMode;
        this.mode = mode;
        this.items = new ArrayList<DeviceItem>();
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Ordinal 0 inflates the tombstone tile and ordinal 1 the table row. DeviceViewHolder uses
        // the same mapping to find its views, so the two switches have to stay in step.
        switch (this.viewMode.ordinal()) {
            case 0: {
                itemView = inflater.inflate(R.layout.device_tombstone, parent, false);
                break;
            }
            case 1: {
                itemView = inflater.inflate(R.layout.device_table_row, parent, false);
                break;
            }
            default: {
                throw new NoWhenBranchMatchedException();
            }
        }
        return new DeviceViewHolder(itemView, this.viewMode, this.mode);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        final DeviceItem deviceItem = this.items.get(position);
        final Device device = deviceItem.device;
        // The device key is stored as the row view's tag, so code that holds only the view can
        // tell which device it shows.
        holder.view.setTag(Long.valueOf(device.key));
        final TextView labelView = holder.labelView;
        if (labelView != null) {
            labelView.setText(device.label);
        }
        final TextView addressView = holder.addressView;
        if (addressView != null) {
            String startAddress = "";
            // A start address of zero or less shows blank. Any other address is zero-padded to
            // three digits, for example 7 becomes "007" and 512 stays "512".
            if (device.startAddress > 0) {
                startAddress = String.format("%03d", Arrays.copyOf(new Object[] { Integer.valueOf(device.startAddress) }, 1));
            }
            addressView.setText(startAddress);
        }
        final ImageView statusView = holder.statusView;
        if (statusView != null) {
            // The status dot appears only for devices with an RDM UID. It is green when flagged is
            // TRUE and red when flagged is FALSE or null.
            if (device.rdmUid == null) {
                statusView.setVisibility(View.INVISIBLE);
            }
            else {
                statusView.setVisibility(View.VISIBLE);
                statusView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, Intrinsics.areEqual(deviceItem.flagged, Boolean.TRUE) ? R.color.ETCGreen : R.color.ETCRed)));
            }
        }
        // In identify mode, devices that are not flagged are dimmed.
        float alpha;
        if (this.mode == DeviceLabelMode.IDENTIFY && !Intrinsics.areEqual(deviceItem.flagged, Boolean.TRUE)) {
            alpha = 0.5f;
        }
        else {
            alpha = 1.0f;
        }
        // Alpha is set on every bind, so a recycled row never keeps the dimming of the device it
        // showed before.
        holder.itemView.setAlpha(alpha);
        // Holders are recycled, so new listeners are attached on each bind. Each listener captures
        // the device bound here.
        holder.itemView.setOnClickListener(new DeviceRowClickListener(this, device, holder, this));
        holder.itemView.setOnLongClickListener(new DeviceRowLongClickListener(this, device, holder));
        final LinearLayout borderView = holder.borderView;
        // Both branches write the border, so a recycled row does not keep a stale selection
        // border.
        if (borderView != null) {
            if (deviceItem.selected) {
                ViewExtensions.setSelectedBorder(borderView);
            }
            else {
                ViewExtensions.clearBackground(borderView);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Rebuilds all rows from the given device list. Each device keeps the selection of the current
     * row with the same key and gets a fresh bridge status, and devices missing from the list drop
     * out. The key lookup is a linear scan per device, so the cost grows with the list size times
     * the current row count.
     */
    public final void submitDevices(final List<Device> list) {
        final ArrayList<DeviceItem> newDeviceItems = new ArrayList<DeviceItem>(list.size());
        for (final Device device : list) {
            DeviceItem existing = null;
            for (DeviceItem item : items) {
                if (item.device.key == device.key) {
                    existing = item;
                    break;
                }
            }
            // Bridge status is only looked up for devices with an RDM UID.
            Boolean isDeviceOnBridge;
            if (device.rdmUid == null) {
                isDeviceOnBridge = null;
            }
            else {
                // The BridgeManager singleton is created lazily, with the application context, the
                // first time an RDM device is submitted.
                BridgeManager instance = BridgeManager.instance;
                if (instance == null) {
                    instance = new BridgeManager(SetLightApplication.getContext(), null);
                    BridgeManager.instance = instance;
                }
                isDeviceOnBridge = instance.isDeviceOnBridge(device.toEntity());
            }
            // A device with no current row gets a null selection, while an existing row passes its
            // selected state on.
            Boolean selected = existing != null ? Boolean.valueOf(existing.selected) : null;
            newDeviceItems.add(new DeviceItem(device.copy(), selected, isDeviceOnBridge));
        }
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DeviceDiffCallback(this.items, newDeviceItems));
        diffResult.dispatchUpdatesTo(this);
        this.items = newDeviceItems;
    }

    /**
     * Sets flagged to FALSE on the row of each listed device. It works on copies of the current
     * items, because changing the old DeviceItem objects directly would make the old and new lists
     * compare equal and no row would be redrawn. A listed device with no row is appended as a new
     * row.
     */
    public final void markDevicesUnchecked(final List<Device> list) {
        List<DeviceItem> deviceItems = new ArrayList<DeviceItem>(this.items.size());
        for (DeviceItem item : this.items) {
            deviceItems.add(item.copy());
        }
        for (final Device device : list) {
            final Iterator<DeviceItem> iterator = deviceItems.iterator();
            // n ends as the index of the first row whose key matches, or as -1 when no row
            // matches.
            int n = 0;
            while (true) {
                if (!iterator.hasNext()) {
                    n = -1;
                    break;
                }
                if (iterator.next().device.key == device.key) {
                    break;
                }
                ++n;
            }
            if (n != -1) {
                deviceItems.get(n).flagged = Boolean.FALSE;
            }
            else {
                // CollectionsKt.plus returns a new list with the item added. Later devices in this
                // loop therefore search the grown list, so a key repeated in the input updates the
                // appended row instead of adding a second one.
                deviceItems = CollectionsKt.plus(deviceItems, new DeviceItem(device.copy(), Boolean.FALSE, Boolean.FALSE));
            }
        }
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DeviceDiffCallback(this.items, deviceItems));
        diffResult.dispatchUpdatesTo(this);
        this.items = deviceItems;
    }

    /**
     * Works like markDevicesUnchecked but sets flagged to TRUE. A listed device with no row is
     * appended, built with FALSE and then TRUE as its state arguments.
     */
    public final void markDevicesChecked(final List<Device> list) {
        List<DeviceItem> deviceItems = new ArrayList<DeviceItem>(this.items.size());
        for (DeviceItem item : this.items) {
            deviceItems.add(item.copy());
        }
        for (final Device device : list) {
            final Iterator<DeviceItem> iterator = deviceItems.iterator();
            int n = 0;
            while (true) {
                if (!iterator.hasNext()) {
                    n = -1;
                    break;
                }
                if (iterator.next().device.key == device.key) {
                    break;
                }
                ++n;
            }
            if (n != -1) {
                deviceItems.get(n).flagged = Boolean.TRUE;
            }
            else {
                deviceItems = CollectionsKt.plus(deviceItems, new DeviceItem(device.copy(), Boolean.FALSE, Boolean.TRUE));
            }
        }
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DeviceDiffCallback(this.items, deviceItems));
        diffResult.dispatchUpdatesTo(this);
        this.items = deviceItems;
    }

    /**
     * Selects exactly the rows whose device key is in the set and deselects all others, working on
     * copies so that DiffUtil sees the change. Keys in the set that have no row are ignored, and
     * an empty set clears every selection.
     */
    public final void setCheckedIds(final Set<Long> set) {
        final List<DeviceItem> list = new ArrayList<DeviceItem>(this.items.size());
        for (DeviceItem item : this.items) {
            list.add(item.copy());
        }
        for (final DeviceItem deviceItem : list) {
            deviceItem.selected = set.contains(deviceItem.device.key);
        }
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DeviceDiffCallback(this.items, list));
        diffResult.dispatchUpdatesTo(this);
        this.items = list;
    }

    /**
     * Finds its views by the ids of the layout chosen for the view mode. findViewById returns null
     * for an id that is absent from that layout, which is why binding checks each field before
     * using it.
     */
    public final static class DeviceViewHolder extends RecyclerView.ViewHolder
    {
        public final TextView labelView;
        public final LinearLayout borderView;
        public final TextView addressView;
        public final ImageView statusView;
        public final View view;

        public DeviceViewHolder(final View itemView, final DeviceViewMode deviceViewMode, final DeviceLabelMode deviceLabelMode) {
            super(itemView);
            int statusViewId;
            switch (deviceViewMode.ordinal()) {
                case 0: {
                    this.labelView = itemView.findViewById(R.id.deviceTombstone_label_textView);
                    this.borderView = itemView.findViewById(R.id.deviceTombstone_border_linearLayout);
                    this.addressView = itemView.findViewById(R.id.deviceTombstone_address_textView);
                    statusViewId = R.id.deviceTombstone_onlineStatus_imageView;
                    break;
                }
                case 1: {
                    this.labelView = itemView.findViewById(R.id.deviceTableRow_label_textView);
                    this.borderView = itemView.findViewById(R.id.deviceTableRow_border_linearLayout);
                    this.addressView = itemView.findViewById(R.id.deviceTableRow_address_textView);
                    statusViewId = R.id.deviceTile_onlineStatus_imageView;
                    break;
                }
                default: {
                    throw new NoWhenBranchMatchedException();
                }
            }
            // The status id is chosen inside the switch and looked up once afterwards for both
            // layouts.
            this.statusView = itemView.findViewById(statusViewId);
            this.view = itemView;
        }
    }
}
