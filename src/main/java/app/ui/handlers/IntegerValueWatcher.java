package app.ui.handlers;

import kotlin.text.StringsKt;
import androidx.lifecycle.MutableLiveData;
import android.text.Editable;
import android.text.TextWatcher;

import app.base.ViewExtensions;
import app.viewmodel.DeviceWizardViewModel;

/**
 * Parses the text as an integer into the wizard's address.
 */
public final class IntegerValueWatcher implements TextWatcher {
    public final DeviceWizardViewModel viewModel;

    @Override
    public final void afterTextChanged(Editable s) {
        String it;
        Integer value;
        // Empty or non-numeric text posts null, so address becomes unset.
        if (s == null || (it = s.toString()) == null || (value = StringsKt.toIntOrNull(it)) == null) {
            value = null;
        }
        if (this.viewModel != null) {
            DeviceWizardViewModel $this$with = viewModel;
            MutableLiveData mutableLiveData = $this$with.address;
            if (mutableLiveData != null) {
                ViewExtensions.postValueIfNotEqual(mutableLiveData, value);
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public IntegerValueWatcher(DeviceWizardViewModel deviceWizardViewModel) {
        this.viewModel = deviceWizardViewModel;
    }
}
