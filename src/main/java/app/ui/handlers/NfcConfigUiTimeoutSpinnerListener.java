/*
 * Listens for selections on the UI-timeout spinner of the NFC device configuration screen. On each
 * selection it asks the fragment's static helper for the current option and hands it to the view
 * model's uiTimeout LiveData through postValueIfNotEqual. The fragment and the view model are
 * fixed at construction, and the model may be null, in which case selections are ignored.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.AdapterView;

import androidx.lifecycle.MutableLiveData;

import com.zenlabex.setlight.fragments.NfcDeviceConfigurationFragment;

import app.base.ViewExtensions;
import app.nfc.model.NfcPropertyOption;
import app.viewmodel.NfcDeviceConfigurationViewModel;

/**
 * Copies the UI-timeout spinner's chosen option into the view model's uiTimeout.
 */
public final class NfcConfigUiTimeoutSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final NfcDeviceConfigurationFragment fragment;
    public final NfcDeviceConfigurationViewModel model;

    public NfcConfigUiTimeoutSpinnerListener(NfcDeviceConfigurationFragment fragment, NfcDeviceConfigurationViewModel model) {
        this.fragment = fragment;
        this.model = model;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The position and id arguments are ignored; the option comes from the fragment's own
        // lookup.
        NfcPropertyOption selectedItem = NfcDeviceConfigurationFragment.findUiTimeoutOption(this.fragment);
        if (this.model != null) {
            // A null uiTimeout field is skipped rather than dereferenced.
            MutableLiveData uiTimeout = this.model.uiTimeout;
            if (uiTimeout != null) {
                ViewExtensions.postValueIfNotEqual(uiTimeout, selectedItem);
            }
        }

    }


    /**
     * An empty selection keeps the previously stored timeout.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
