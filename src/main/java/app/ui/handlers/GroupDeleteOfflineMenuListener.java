/*
 * Responds to the select-all group popup menu. It reads the devices view model's allDevices list
 * and passes the whole list to deleteOfflineDevices. A null item or any other item id is logged as
 * an error. Unlike the per-device menu, it plays no haptic.
 */
package app.ui.handlers;

import android.util.Log;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.lifecycle.LiveData;

import app.viewmodel.DevicesViewModel;

import com.zenlabex.setlight.R;
import com.zenlabex.setlight.fragments.DevicesViewFragment;

import java.util.Collection;
import java.util.List;

/**
 * Handles the select-all group menu; its only item passes all devices to deleteOfflineDevices.
 */
public final class GroupDeleteOfflineMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final DevicesViewFragment fragment;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Integer valueOf;
        Integer num = null;
        if (item != null) {
            valueOf = Integer.valueOf(item.getItemId());
        } else {
            valueOf = null;
        }
        if (valueOf != null && valueOf.intValue() == R.id.selectAllGroupContextMenu_deleteOffline_item) {
            DevicesViewModel viewModel = this.fragment.viewModel;
            LiveData allDevices;
            Collection list;
            // A missing view model, LiveData or value falls back to an empty list.
            if (viewModel == null || (allDevices = viewModel.allDevices) == null || (list = (List) allDevices.getValue()) == null) {
                list = kotlin.collections.EmptyList.INSTANCE;
            }
            // An empty list skips the call, so deleteOfflineDevices is only invoked with at least
            // one device.
            if (!list.isEmpty()) {
                // The view model field is read a second time; if it is null by then, nothing is
                // deleted.
                DevicesViewModel currentViewModel = this.fragment.viewModel;
                if (currentViewModel != null) {
                    currentViewModel.deleteOfflineDevices(list);
                }
            }
        } else {
            StringBuilder message = new StringBuilder("Error, selectAll group context menu triggered with invalid menu item id: ");
            if (item != null) {
                num = Integer.valueOf(item.getItemId());
            }
            // The logged id is "null" when item itself was null.
            Log.e("DevicesViewFragment", message.append(num).toString());
        }
        // Always returns true, marking the click as handled even on the error path.
        return true;
    }

    public GroupDeleteOfflineMenuListener(DevicesViewFragment devicesViewFragment) {
        this.fragment = devicesViewFragment;
    }
}
