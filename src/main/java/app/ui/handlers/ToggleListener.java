package app.ui.handlers;

import androidx.lifecycle.MutableLiveData;
import android.widget.CompoundButton;

import app.base.ViewExtensions;
import app.viewmodel.NfcDeviceConfigurationViewModel;

/**
 * Writes the switch state into the view model's endChannel as 1 when checked and 0 when unchecked.
 */
public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final NfcDeviceConfigurationViewModel viewModel;

    public ToggleListener(NfcDeviceConfigurationViewModel viewModel) { this.viewModel = viewModel; }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        MutableLiveData<Integer> endChannel;
        NfcDeviceConfigurationViewModel viewModel = this.viewModel;
        // A null view model or endChannel makes the toggle do nothing.
        if (viewModel != null && (endChannel = viewModel.endChannel) != null) {
            ViewExtensions.postValueIfNotEqual(endChannel, isChecked ? 1 : 0);
        }
    }
}
