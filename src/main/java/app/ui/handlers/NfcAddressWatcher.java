/*
 * Parses a text field's contents as an integer after each edit and posts the result to the NFC
 * configuration view model's address LiveData.
 */
package app.ui.handlers;

import kotlin.text.StringsKt;
import androidx.lifecycle.MutableLiveData;
import android.text.Editable;
import android.text.TextWatcher;

import app.base.ViewExtensions;
import app.viewmodel.NfcDeviceConfigurationViewModel;

public final class NfcAddressWatcher implements TextWatcher {
    public final NfcDeviceConfigurationViewModel viewModel;

    @Override
    public final void afterTextChanged(Editable s) {
        String it;
        Integer value;
        // Empty, non-numeric or out-of-int-range text, such as "" or "12x", gives null, so the
        // address is cleared rather than keeping an older number; "40" posts 40.
        if (s == null || (it = s.toString()) == null || (value = StringsKt.toIntOrNull(it)) == null) {
            value = null;
        }
        // Without a view model or address field, the edit is dropped.
        if (this.viewModel != null) {
            MutableLiveData mutableLiveData = viewModel.address;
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

    public NfcAddressWatcher(NfcDeviceConfigurationViewModel nfcDeviceConfigurationViewModel) {
        this.viewModel = nfcDeviceConfigurationViewModel;
    }
}
