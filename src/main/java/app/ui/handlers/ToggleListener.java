package app.ui.handlers;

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
        o.n.o_2<Integer> endChannel;
        NfcDeviceConfigurationViewModel viewModel = this.viewModel;
        // A null view model or endChannel makes the toggle do nothing.
        if (viewModel != null && (endChannel = viewModel.endChannel) != null) {
            ViewExtensions.booleanToInt(isChecked);
            ViewExtensions.postValueIfNotEqual(endChannel, isChecked ? 1 : 0);
        }
    }
}
