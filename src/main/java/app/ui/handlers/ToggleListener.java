package app.ui.handlers;

import androidx.lifecycle.MutableLiveData;
import android.widget.CompoundButton;

import app.base.ViewExtensions;
import app.viewmodel.NfcDeviceConfigurationViewModel;

/**
 * Writes the switch state into the view model's mvPowerLevel as 1 when checked and 0 when unchecked.
 */
public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final NfcDeviceConfigurationViewModel viewModel;

    public ToggleListener(NfcDeviceConfigurationViewModel viewModel) { this.viewModel = viewModel; }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        MutableLiveData<Integer> mvPowerLevel;
        NfcDeviceConfigurationViewModel viewModel = this.viewModel;
        // A null view model or mvPowerLevel makes the toggle do nothing.
        if (viewModel != null && (mvPowerLevel = viewModel.mvPowerLevel) != null) {
            ViewExtensions.postValueIfNotEqual(mvPowerLevel, isChecked ? 1 : 0);
        }
    }
}
