package app.ui.handlers;

import androidx.lifecycle.MutableLiveData;
import android.text.Editable;
import android.text.TextWatcher;

import app.base.ViewExtensions;
import app.viewmodel.DeviceWizardViewModel;

/**
 * Mirrors the edited text into the wizard's groupName.
 */
public final class StringTextWatcher implements TextWatcher {
    public final DeviceWizardViewModel viewModel;

    @Override
    public final void afterTextChanged(Editable s) {
        if (this.viewModel != null) {
            DeviceWizardViewModel $this$with = viewModel;
            MutableLiveData mutableLiveData = $this$with.groupName;
            if (mutableLiveData != null) {
                // A null Editable is posted as the four-character text "null", since
                // String.valueOf does not give an empty string.
                ViewExtensions.postValueIfNotEqual(mutableLiveData, String.valueOf(s));
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence p0, int start, int before, int count) {
    }

    public StringTextWatcher(DeviceWizardViewModel deviceWizardViewModel) {
        this.viewModel = deviceWizardViewModel;
    }
}
