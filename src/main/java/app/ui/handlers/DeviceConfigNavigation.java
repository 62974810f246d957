package app.ui.handlers;

import app.model.Device;
import app.viewmodel.DeviceConfigurationViewModel;
import app.viewmodel.DeviceLabelMode;
import com.zenlabex.setlight.R;
import com.zenlabex.setlight.fragments.DevicesViewFragment;
import j.Unit;
import j.z.c.Function1;
import j.z.d.Intrinsics;
import j.z.d.Lambda;

/**
 * Opens configuration for a single device by loading it as a one-device group into the shared
 * configuration view model.
 */
public final class DeviceConfigNavigation extends Lambda implements Function1<Device, Unit> {
    public final DevicesViewFragment.ActionHolder holder;

    public DeviceConfigNavigation(DevicesViewFragment.ActionHolder actionHolder, DeviceLabelMode deviceLabelMode) {
        super(1);
        this.holder = actionHolder;
    }

    @Override
    public Object invoke(Object arg) {
        Device device = (Device) arg;
        if (device != null) {
            // The view model comes from the holder's owner, so the configuration screen can read
            // the group after navigation.
            DeviceConfigurationViewModel deviceConfigurationViewModel = (DeviceConfigurationViewModel) n.a.a.a.a_2.H(this.holder.owner).a(DeviceConfigurationViewModel.class);
            Intrinsics.b(deviceConfigurationViewModel, "ViewModelProviders.of(ac\u2026ionViewModel::class.java)");
            deviceConfigurationViewModel.groupDevices(o.w.t_2.t0(device), null);
            n.a.a.a.a_2.r(this.holder.fragment).d(R.id.action_devicesView_to_deviceConfigurationView, null);
            return Unit.INSTANCE;
        }
        Intrinsics.h("device");
        throw null;
    }
}
