package app.ui.handlers;

import androidx.lifecycle.MutableLiveData;
import android.text.Editable;
import android.text.TextWatcher;

import app.base.ViewExtensions;
import app.viewmodel.DeviceWizardViewModel;

/**
 * Mirrors the edited text into the wizard's rdmLabel.
 */
public final class ViewModelNameWatcher implements TextWatcher {
    public final DeviceWizardViewModel viewModel;

    @Override
    public final void afterTextChanged(Editable t) {
        String it;
        // Null text is posted as an empty string, so the value is never null.
        if (t == null || (it = t.toString()) == null) {
            it = "";
        }
        if (this.viewModel != null) {
            DeviceWizardViewModel $this$with = viewModel;
            MutableLiveData mutableLiveData = $this$with.rdmLabel;
            if (mutableLiveData != null) {
                // Posting only when the value differs avoids triggering observers for unchanged
                // text.
                ViewExtensions.postValueIfNotEqual(mutableLiveData, it);
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public ViewModelNameWatcher(DeviceWizardViewModel deviceWizardViewModel) {
        this.viewModel = deviceWizardViewModel;
    }
}
