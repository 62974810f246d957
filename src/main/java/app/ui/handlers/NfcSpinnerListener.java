package app.ui.handlers;

import androidx.lifecycle.MutableLiveData;
import android.view.View;
import android.widget.AdapterView;

import app.base.ViewExtensions;
import app.nfc.model.NfcPropertyOption;
import app.viewmodel.NfcDeviceConfigurationViewModel;

import com.zenlabex.setlight.fragments.NfcDeviceConfigurationFragment;

/**
 * Posts the fragment's current mode option as firstPersonality when the selection changes.
 */
public final class NfcSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final NfcDeviceConfigurationFragment fragment;
    public final NfcDeviceConfigurationViewModel viewModel;

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // The option comes from the fragment, not from the position passed in.
        NfcPropertyOption modeOption = NfcDeviceConfigurationFragment.findModeOption(this.fragment);
        // When no option is found, the previous value is kept rather than cleared.
        if (modeOption != null && this.viewModel != null) {
            MutableLiveData mutableLiveData = viewModel.firstPersonality;
            if (mutableLiveData != null) {
                ViewExtensions.postValueIfNotEqual(mutableLiveData, modeOption);
            }
        }
    }

    public NfcSpinnerListener(NfcDeviceConfigurationFragment nfcDeviceConfigurationFragment, NfcDeviceConfigurationViewModel nfcDeviceConfigurationViewModel) {
        this.fragment = nfcDeviceConfigurationFragment;
        this.viewModel = nfcDeviceConfigurationViewModel;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
