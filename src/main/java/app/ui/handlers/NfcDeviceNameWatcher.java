/*
 * Posts a text field's contents to the NFC configuration view model's deviceName after each edit,
 * mapping empty text to null.
 */
package app.ui.handlers;

import androidx.lifecycle.MutableLiveData;
import android.text.Editable;
import android.text.TextWatcher;

import app.base.ViewExtensions;
import app.viewmodel.NfcDeviceConfigurationViewModel;

public final class NfcDeviceNameWatcher implements TextWatcher {
    public final NfcDeviceConfigurationViewModel viewModel;

    @Override
    public final void afterTextChanged(Editable s) {
        String value;
        // A null Editable and empty text both post null, so to observers a cleared field looks the
        // same as an unset name. "Lamp" posts "Lamp", and whitespace-only text such as " " is
        // non-empty, so it is posted as it is.
        if (s == null || (value = s.toString()) == null) {
            value = null;
        } else {
            if (!(value.length() > 0)) {
                value = null;
            }
        }
        // A missing view model or deviceName field drops the edit.
        if (this.viewModel != null) {
            MutableLiveData mutableLiveData = viewModel.deviceName;
            if (mutableLiveData != null) {
                ViewExtensions.postValueIfNotEqual(mutableLiveData, value);
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence p0, int start, int before, int count) {
    }

    public NfcDeviceNameWatcher(NfcDeviceConfigurationViewModel nfcDeviceConfigurationViewModel) {
        this.viewModel = nfcDeviceConfigurationViewModel;
    }
}
