/*
 * Creates a device group from the input dialog's text when the confirm button is clicked. It plays
 * a haptic, reads the typed name, and takes the devices view model's current set of selected
 * device keys. It wraps both in a DeviceGroup with id 0 and passes that to saveGroup. The dialog
 * closes on each click, and an empty or missing input saves nothing.
 */
package app.ui.handlers;

import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.LiveData;

import app.base.ViewExtensions;
import app.ui.touch.InputDialog;
import app.model.DeviceGroup;
import app.viewmodel.DevicesViewModel;

import com.zenlabex.setlight.fragments.DevicesViewFragment;

import java.util.Set;

public final class AddGroupClickListener implements View.OnClickListener {
    public final DevicesViewFragment devicesFragment;
    public final FragmentActivity activity;
    public final InputDialog dialog;

    @Override
    public final void onClick(View it) {
        EditText editText;
        ViewExtensions.performStandardHaptic(this.activity);
        EditText textInput = this.dialog.inputView;
        if (textInput != null) {
            CharSequence text = textInput.getText();
            // Only a non-empty name creates a group; empty text goes straight to the dismiss
            // below.
            if (text != null && text.length() > 0) {
                Set selectedKeys;
                LiveData keysData;
                DevicesViewModel viewModel = this.devicesFragment.viewModel;
                // A missing view model, selection LiveData or value falls back to an empty set, so
                // the group is still saved but has no members.
                if (viewModel == null || (keysData = viewModel.selectedDeviceKeys) == null || (selectedKeys = (Set) keysData.getValue()) == null) {
                    selectedKeys = kotlin.collections.EmptySet.INSTANCE;
                }
                // The input view is read a second time here, and 0L is passed as the id of the new
                // group.
                DeviceGroup deviceGroup = new DeviceGroup(0L, String.valueOf((editText = this.dialog.inputView) != null ? editText.getText() : null), selectedKeys);
                DevicesViewModel groupViewModel = this.devicesFragment.viewModel;
                if (groupViewModel != null) {
                    groupViewModel.saveGroup(deviceGroup);
                }
            }
        }
        // Runs on every path, so the dialog closes even when nothing was saved.
        this.dialog.dismiss();
    }

    public AddGroupClickListener(DevicesViewFragment devicesViewFragment, FragmentActivity activity, InputDialog inputDialog) {
        this.devicesFragment = devicesViewFragment;
        this.activity = activity;
        this.dialog = inputDialog;
    }
}
