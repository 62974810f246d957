/*
 * Three-argument Kotlin callback run when a device row is chosen. If the shared BridgeManager
 * reports the device's entity as on a bridge, that device's key becomes the only selected key in
 * the fragment's view model, and the device is selected on the bridge. A device that is not on a
 * bridge causes no change.
 */
package app.ui.handlers;

import app.adapter.DeviceListAdapter;
import app.bridge.manager.BridgeManager;
import app.model.Device;
import app.viewmodel.DeviceLabelMode;
import com.zenlabex.setlight.SetLightApplication;
import com.zenlabex.setlight.fragments.DevicesViewFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DeviceSelectionHandler extends Lambda<Unit>
        implements Function3<Device, DeviceListAdapter.DeviceViewHolder, DeviceListAdapter, Unit> {
    public final DevicesViewFragment fragment;

    public DeviceSelectionHandler(DevicesViewFragment fragment, DeviceLabelMode deviceLabelMode) {
        super(3);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(Device device, DeviceListAdapter.DeviceViewHolder viewHolder, DeviceListAdapter deviceListAdapter) {
        // All three arguments must be non-null, or NullPointerException is thrown. The checks
        // happen before the manager is looked up.
        if (device == null) {
            throw null;
        } else if (viewHolder == null) {
            throw null;
        } else if (deviceListAdapter == null) {
            throw null;
        }
        // If no manager exists yet, one is created from the application context and stored in
        // BridgeManager.instance.
        BridgeManager manager = BridgeManager.instance;
        if (manager == null) {
            manager = new BridgeManager(SetLightApplication.getContext());
            BridgeManager.instance = manager;
        }
        if (manager.isDeviceOnBridge(device.toEntity())) {
            // postValue queues a set holding only this key for the main thread. Observers may
            // therefore see it only after this method, including selectDevice, has returned.
            this.fragment.viewModel.selectedDeviceKeys.postValue(kotlin.collections.SetsKt.setOf(device.key));
            // The shared instance is read again, with the same lazy creation, before the device is
            // selected.
            BridgeManager selectingManager = BridgeManager.instance;
            if (selectingManager == null) {
                selectingManager = new BridgeManager(SetLightApplication.getContext());
                BridgeManager.instance = selectingManager;
            }
            selectingManager.selectDevice(device, true);
        }
        return Unit.INSTANCE;
    }
}
