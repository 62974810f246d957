/*
 * Handles the per-device popup menu in the devices view. Each click plays a haptic and then
 * branches on the item id. Configure loads the device into the activity-scoped
 * DeviceConfigurationViewModel and navigates to the configuration screen. Pair navigates with the
 * device in a Bundle, identify toggles the device's selection on the shared BridgeManager, and
 * delete passes it to deleteOfflineDevices. Unknown ids are logged.
 */
package app.ui.handlers;

import androidx.fragment.app.FragmentActivity;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.fragment.NavHostFragment;

import app.base.ViewExtensions;
import app.bridge.manager.BridgeManager;
import app.model.Device;
import app.viewmodel.DeviceConfigurationViewModel;
import app.viewmodel.DevicesViewModel;

import com.zenlabex.setlight.R;
import com.zenlabex.setlight.SetLightApplication;
import com.zenlabex.setlight.fragments.DevicesViewFragment;

public final class DeviceContextMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final DevicesViewFragment fragment;
    public final FragmentActivity activity;
    public final Device device;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Integer valueOf;
        ViewExtensions.performStandardHaptic(this.activity);
        // A null item gives a null id, which matches no branch and ends in the error log.
        Integer num = null;
        if (item != null) {
            valueOf = Integer.valueOf(item.getItemId());
        } else {
            valueOf = null;
        }
        if (valueOf != null && valueOf.intValue() == R.id.deviceContextMenu_configure_item) {
            // The view model is scoped to the activity rather than this fragment, so it outlives
            // the navigation below; groupDevices runs before navigate, so the data is set first.
            ViewModel model = ViewModelProviders.of(this.activity).get(DeviceConfigurationViewModel.class);
            ((DeviceConfigurationViewModel) model).groupDevices(kotlin.collections.CollectionsKt.listOf(this.device), null);
            NavHostFragment.findNavController(this.fragment).navigate(R.id.action_devicesView_to_deviceConfigurationView, null);
        } else if (valueOf != null && valueOf.intValue() == R.id.deviceContextMenu_pair_item) {
            Bundle bundle = new Bundle();
            // The key "Device" is the only link to the receiving side, so renaming it here breaks
            // the hand-off unless the reader changes too.
            bundle.putParcelable("Device", this.device);
            NavHostFragment.findNavController(this.fragment).navigate(R.id.action_devicesView_to_pair, bundle);
        } else if (valueOf != null && valueOf.intValue() == R.id.deviceContextMenu_identify_item) {
            BridgeManager instance = BridgeManager.instance;
            // Creates the shared BridgeManager with the application context when none exists yet
            // and stores it in the static field, so later clicks reuse the same instance.
            if (instance == null) {
                instance = new BridgeManager(SetLightApplication.getContext());
                BridgeManager.instance = instance;
            }
            // Identify works as a toggle: a selected device is deselected, and any other device is
            // selected with false as the second argument.
            if (instance.isDeviceSelected(this.device)) {
                instance.deselectDevice(this.device);
            } else {
                instance.selectDevice(this.device, false);
            }
        } else if (valueOf != null && valueOf.intValue() == R.id.deviceContextMenu_delete_item) {
            DevicesViewModel viewModel = this.fragment.viewModel;
            if (viewModel != null) {
                // Delete is offered only for a device off the bridge, which deleteOfflineDevices deletes.
                viewModel.deleteOfflineDevices(kotlin.collections.CollectionsKt.listOf(this.device));
            }
        } else {
            StringBuilder message = new StringBuilder("Error, selectAll group context menu triggered with invalid menu item id: ");
            if (item != null) {
                num = Integer.valueOf(item.getItemId());
            }
            // Logs under the DevicesViewFragment tag with the unknown id appended, or with "null"
            // when item was null.
            Log.e("DevicesViewFragment", message.append(num).toString());
        }
        // Returns true on every path, including the error path, so the menu treats each click as
        // consumed.
        return true;
    }

    public DeviceContextMenuListener(DevicesViewFragment devicesViewFragment, FragmentActivity activity, Device device2) {
        this.fragment = devicesViewFragment;
        this.activity = activity;
        this.device = device2;
    }
}
