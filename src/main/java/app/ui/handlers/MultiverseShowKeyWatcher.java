/*
 * Keeps the view model's mvShowKey LiveData in step with an edit field by acting only after each
 * edit; the before-change and on-change hooks do nothing.
 */
package app.ui.handlers;

import kotlin.text.StringsKt;
import androidx.lifecycle.MutableLiveData;
import android.text.Editable;
import android.text.TextWatcher;

import app.base.ViewExtensions;
import app.viewmodel.NfcDeviceConfigurationViewModel;

/**
 * Text watcher that parses the field as an integer into the mvShowKey value.
 */
public final class MultiverseShowKeyWatcher implements TextWatcher {

    public final NfcDeviceConfigurationViewModel viewModel;

    public MultiverseShowKeyWatcher(NfcDeviceConfigurationViewModel nfcDeviceConfigurationViewModel) {
        viewModel = nfcDeviceConfigurationViewModel;
    }

    public void afterTextChanged(Editable s) {
        String text;
        Integer value;
        if (s != null && (text = s.toString()) != null) {
            // toIntOrNull turns empty text, non-numeric text or a number outside the int range
            // into null, so clearing the field posts null. For example, "42" gives 42 and "4x"
            // gives null.
            value = StringsKt.toIntOrNull(text);
        } else {
            value = null;
        }
        MutableLiveData mvShowKey;
        NfcDeviceConfigurationViewModel viewModel = this.viewModel;
        if (viewModel != null && (mvShowKey = viewModel.mvShowKey) != null) {
            ViewExtensions.postValueIfNotEqual(mvShowKey, value);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int after, int count) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
