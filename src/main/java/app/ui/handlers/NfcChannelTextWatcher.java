/*
 * Text watcher that parses the channel field after each edit and posts the result to the view
 * model's startAddress live data.
 */
package app.ui.handlers;

import kotlin.text.StringsKt;
import androidx.lifecycle.MutableLiveData;
import android.text.Editable;
import android.text.TextWatcher;

import app.base.ViewExtensions;
import app.viewmodel.NfcSetAddressViewModel;

public final class NfcChannelTextWatcher implements TextWatcher {
    public final NfcSetAddressViewModel viewModel;

    public NfcChannelTextWatcher(NfcSetAddressViewModel nfcSetAddressViewModel) {
        this.viewModel = nfcSetAddressViewModel;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        Integer intOrNull;
        MutableLiveData addressLiveData;
        String text;
        // Null or non-numeric text, or digits beyond the Int range, give null. For example "12"
        // posts 12 while "1a" posts null and clears the start address.
        if (editable == null || (text = editable.toString()) == null) {
            intOrNull = null;
        } else {
            intOrNull = StringsKt.toIntOrNull(text);
        }
        NfcSetAddressViewModel nfcSetAddressViewModel = this.viewModel;
        // Nothing is posted when the view model or its live data is absent.
        if (!(nfcSetAddressViewModel == null || (addressLiveData = nfcSetAddressViewModel.startAddress) == null)) {
            ViewExtensions.postValueIfNotEqual(addressLiveData, intOrNull);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
