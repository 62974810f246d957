package app.ui.handlers;

import androidx.lifecycle.MutableLiveData;
import android.widget.CompoundButton;

import app.base.ViewExtensions;
import app.viewmodel.DeviceWizardViewModel;

/**
 * Mirrors the switch state into the wizard's autoNumber value.
 */
public final class ToggleStateListener implements CompoundButton.OnCheckedChangeListener {
    public final DeviceWizardViewModel viewModel;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (this.viewModel != null) {
            DeviceWizardViewModel $this$with = viewModel;
            MutableLiveData mutableLiveData = $this$with.autoNumber;
            if (mutableLiveData != null) {
                // Posts only on a real change, so repeated equal states do not notify observers.
                ViewExtensions.postValueIfNotEqual(mutableLiveData, Boolean.valueOf(isChecked));
            }
        }
    }

    public ToggleStateListener(DeviceWizardViewModel deviceWizardViewModel) {
        this.viewModel = deviceWizardViewModel;
    }
}
