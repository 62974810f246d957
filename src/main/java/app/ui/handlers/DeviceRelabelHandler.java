/*
 * Kotlin one-argument callback that opens the devices screen's relabel dialog for the device it
 * receives.
 */
package app.ui.handlers;

import app.model.Device;
import app.viewmodel.DeviceLabelMode;
import com.zenlabex.setlight.fragments.DevicesViewFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DeviceRelabelHandler extends Lambda<Unit> implements Function1<Device, Unit> {
    public final DevicesViewFragment fragment;

    public DeviceRelabelHandler(DevicesViewFragment fragment, DeviceLabelMode deviceLabelMode) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(Device device) {
        // A null device throws NullPointerException. Otherwise the fragment's static helper gets
        // this handler's fragment and the device, and Unit is returned.
        if (device != null) {
            DevicesViewFragment.showRelabelDialog(this.fragment, device);
            return Unit.INSTANCE;
        } else {
            throw null;
        }
    }
}
