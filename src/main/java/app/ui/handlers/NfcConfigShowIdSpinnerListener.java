/*
 * Pushes the show-id choice of the NFC configuration fragment into its view model each time the
 * spinner selection changes; clearing the selection does nothing.
 */
package app.ui.handlers;

import androidx.lifecycle.MutableLiveData;
import android.view.View;
import android.widget.AdapterView;

import app.base.ViewExtensions;
import app.nfc.model.NfcPropertyOption;
import app.viewmodel.NfcDeviceConfigurationViewModel;
import com.zenlabex.setlight.fragments.NfcDeviceConfigurationFragment;

/**
 * Spinner listener that stores the fragment's current show-id option as the multiverse show id.
 */
public final class NfcConfigShowIdSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final NfcDeviceConfigurationFragment fragment;
    public final NfcDeviceConfigurationViewModel viewModel;

    public void onNothingSelected(AdapterView<?> parentView) { }

    public NfcConfigShowIdSpinnerListener(NfcDeviceConfigurationFragment fragment, NfcDeviceConfigurationViewModel viewModel) {
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        MutableLiveData mvShowId;
        // The option is looked up through the fragment instead of from position or id, so the
        // stored value is whatever findShowIdOption derives from the fragment's current state.
        NfcPropertyOption property = NfcDeviceConfigurationFragment.findShowIdOption(this.fragment);
        NfcDeviceConfigurationViewModel viewModel = this.viewModel;
        if (viewModel != null && (mvShowId = viewModel.mvShowId) != null) {
            // The write goes through postValueIfNotEqual, and it is skipped entirely when the view
            // model or its mvShowId LiveData is null.
            ViewExtensions.postValueIfNotEqual(mvShowId, property);
        }
    }
}
