package app.ui.handlers;

import androidx.lifecycle.MutableLiveData;
import android.widget.CompoundButton;
import android.widget.EditText;

import app.base.ViewExtensions;
import app.viewmodel.DeviceWizardViewModel;

import com.zenlabex.setlight.fragments.DeviceWizardFragment;

/**
 * Mirrors the checkbox into group, and clears the group name when it is unchecked.
 */
public final class ClearOnUncheckListener implements CompoundButton.OnCheckedChangeListener {
    public final DeviceWizardFragment fragment;
    public final DeviceWizardViewModel viewModel;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Clearing on uncheck keeps a stale name out of the field once grouping is off.
        if (!isChecked) {
            EditText editText = this.fragment.groupNameInput;
            if (editText != null) {
                editText.setText("");
            }
        }
        if (this.viewModel != null) {
            DeviceWizardViewModel $this$with = viewModel;
            MutableLiveData mutableLiveData = $this$with.group;
            if (mutableLiveData != null) {
                // The checked state is posted in both cases, after any clearing.
                ViewExtensions.postValueIfNotEqual(mutableLiveData, Boolean.valueOf(isChecked));
            }
        }
    }

    public ClearOnUncheckListener(DeviceWizardFragment deviceWizardFragment, DeviceWizardViewModel deviceWizardViewModel) {
        this.fragment = deviceWizardFragment;
        this.viewModel = deviceWizardViewModel;
    }
}
