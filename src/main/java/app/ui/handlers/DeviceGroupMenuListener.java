/*
 * Handles the popup menu for one device group. Every click gives haptic feedback and then
 * dispatches on the item id. Rename opens an InputDialog wired to a RenameDialogTextWatcher and
 * two RenameDialogButtonListener instances, where index 0 cancels and index 1 applies. Update
 * replaces the group's device keys with the current selection and saves the group. Delete removes
 * the group. Delete-with-devices removes the group and then passes the group's devices to
 * deleteOfflineDevices. The method returns true for every item, including unknown ids, so the
 * click always counts as handled.
 */
package app.ui.handlers;

import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.lifecycle.LiveData;

import app.base.ViewExtensions;
import app.ui.touch.InputDialog;
import app.model.Device;
import app.model.DeviceGroup;
import app.viewmodel.DevicesViewModel;
import com.zenlabex.setlight.R;
import com.zenlabex.setlight.fragments.DevicesViewFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class DeviceGroupMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final FragmentActivity activity;

    public final DevicesViewFragment fragment;

    public final DeviceGroup group;

    public DeviceGroupMenuListener(DevicesViewFragment fragment, FragmentActivity activity, DeviceGroup group) {
        this.activity = activity;
        this.fragment = fragment;
        this.group = group;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The haptic feedback fires before dispatch, so it also plays for a null item or an id
        // that matches no branch.
        ViewExtensions.performStandardHaptic(activity);

        // A null item gives a null id, which matches none of the branches below.
        Integer itemId = item != null ? Integer.valueOf(item.getItemId()) : null;

        if (itemId != null && itemId == R.id.groupContextMenu_rename_item) {
            // Initialize an input dialog to allow the user to choose a new
            // name for the group.
            InputDialog dialog = new InputDialog(activity);
            // create() runs before any view field is touched. Each field is still null-checked
            // below, so a view that is not set is simply skipped.
            dialog.create();
            CharSequence title = activity.getText(R.string.GROUP_RENAME);
            CharSequence hint = activity.getText(R.string.GROUP_NAME_PLACEHOLDER);
            CharSequence cancel = activity.getText(R.string.CANCEL);
            CharSequence apply = activity.getText(R.string.APPLY);
            if (dialog.titleView != null) {
                dialog.titleView.setText(title);
            }
            if (dialog.inputView != null) {
                dialog.inputView.setHint(hint);
            }
            if (dialog.messageView != null) {
                dialog.messageView.setVisibility(View.GONE);
            }
            if (dialog.leftButton != null) {
                dialog.leftButton.setText(cancel);
            }
            if (dialog.rightButton != null) {
                dialog.rightButton.setText(apply);
            }
            if (dialog.inputView != null) {
                // The watcher turns the apply button on and off as the input gains or loses text.
                dialog.inputView.addTextChangedListener(new RenameDialogTextWatcher(dialog));
            }
            if (dialog.leftButton != null) {
                ViewExtensions.setHideKeyboardOnTouch(dialog.leftButton);
            }
            if (dialog.leftButton != null) {
                // Index 0 selects the cancel path in RenameDialogButtonListener, which only gives
                // haptic feedback and cancels the dialog.
                dialog.leftButton.setOnClickListener(new RenameDialogButtonListener(0, this, dialog));
            }
            if (dialog.rightButton != null) {
                ViewExtensions.setHideKeyboardOnTouch(dialog.rightButton);
            }
            if (dialog.rightButton != null) {
                // Apply starts disabled because the input starts empty, and the watcher enables it
                // once text is typed.
                ViewExtensions.disableButton(dialog.rightButton);
            }
            if (dialog.rightButton != null) {
                // Index 1 selects the apply path, which renames and saves the group when the input
                // is not empty.
                dialog.rightButton.setOnClickListener(new RenameDialogButtonListener(1, this, dialog));
            }

            dialog.show();
        } else if (itemId != null && itemId == R.id.groupContextMenu_update_item) {
            // Update the group with the currently selected devices.
            DevicesViewModel viewModel = fragment.viewModel;
            LiveData selectedDeviceKeys;
            Set selectedDevices;
            // If the view model, its LiveData or its value is missing, the selection counts as
            // empty. Update then saves the group with no devices.
            if (viewModel == null || (selectedDeviceKeys = viewModel.selectedDeviceKeys) == null
                    || (selectedDevices = (Set) selectedDeviceKeys.getValue()) == null) {
                selectedDevices = kotlin.collections.EmptySet.INSTANCE;
            }
            DeviceGroup group = this.group;
            // The group object is changed in place before it is saved, so anything else holding it
            // sees the new keys at once.
            group.deviceKeys = selectedDevices;
            DevicesViewModel currentViewModel = fragment.viewModel;
            if (currentViewModel != null) {
                currentViewModel.saveGroup(group);
            }
        } else if (itemId != null && itemId == R.id.groupContextMenu_delete_item) {
            Log.d("DevicesViewFragment",
                    new StringBuilder("User pressed delete group option from group context menu for group ")
                            .append(group).toString());
            DevicesViewModel viewModel = fragment.viewModel;
            if (viewModel != null) {
                viewModel.deleteGroup(group);
            }
        } else if (itemId != null && itemId == R.id.groupContextMenu_deleteGroupAndDevices_item) {
            Log.d("DevicesViewFragment",
                    new StringBuilder("User pressed delete group and devices option from group context menu for group ")
                            .append(group).toString());
            DevicesViewModel viewModel = fragment.viewModel;
            if (viewModel != null) {
                DeviceGroup groupToDelete = this.group;
                if (groupToDelete == null) {
                    throw null;
                }
                // deleteGroup returns the groups that remain after the delete. These are passed on
                // so device deletion can also take the devices out of those groups.
                List<DeviceGroup> remainingGroups = viewModel.deleteGroup(groupToDelete);
                // The group object still holds its deviceKeys after deleteGroup, and those keys
                // are used to pick its devices from the current device list. A null list counts as
                // empty.
                List devices = viewModel.allDevices.getValue();
                if (devices == null) {
                    devices = kotlin.collections.EmptyList.INSTANCE;
                }
                ArrayList<Device> groupDevices = new ArrayList<>();
                for (Object item1 : devices) {
                    Device device = (Device) item1;
                    if (groupToDelete.deviceKeys.contains(device.key)) {
                        groupDevices.add(device);
                    }
                }
                // Deletes the group's devices that are off the bridge, also from the groups left after
                // the delete; skipped when the group had none.
                if (!groupDevices.isEmpty()) {
                    viewModel.deleteOfflineDevices(groupDevices, remainingGroups);
                }
            }
        }

        // Returning true marks the click as consumed whatever the branch.
        return true;
    }
}
