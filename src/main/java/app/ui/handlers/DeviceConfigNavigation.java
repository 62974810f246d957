/*
 * Function called with a tapped device that opens the device configuration screen for it. It first
 * places that single device into the activity-scoped configuration view model as a one-item group.
 * It then navigates there from the devices view.
 */
package app.ui.handlers;

import app.model.Device;
import app.viewmodel.DeviceConfigurationViewModel;
import app.viewmodel.DeviceLabelMode;
import com.zenlabex.setlight.R;
import com.zenlabex.setlight.fragments.DevicesViewFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.fragment.NavHostFragment;

public final class DeviceConfigNavigation extends Lambda<Unit> implements Function1<Device, Unit> {
    public final DevicesViewFragment fragment;

    public DeviceConfigNavigation(DevicesViewFragment fragment, DeviceLabelMode deviceLabelMode) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(Device arg) {
        Device device = (Device) arg;
        if (device != null) {
            // The view model comes from the fragment's activity, so the configuration screen can read
            // the group after navigation.
            DeviceConfigurationViewModel deviceConfigurationViewModel = (DeviceConfigurationViewModel) ViewModelProviders.of(this.fragment.requireActivity()).get(DeviceConfigurationViewModel.class);
            // Grouping happens before navigate so the destination finds the device already set;
            // the second argument is passed as null.
            deviceConfigurationViewModel.groupDevices(kotlin.collections.CollectionsKt.listOf(device), null);
            NavHostFragment.findNavController(this.fragment).navigate(R.id.action_devicesView_to_deviceConfigurationView, null);
            return Unit.INSTANCE;
        }
        // A null device throws NullPointerException, in the same way as a Kotlin non-null
        // parameter check.
        throw null;
    }
}
