/*
 * Spinner listener for the NFC address screen. On any selection it looks up the address option
 * matching the fragment's current spinner text and posts it to the view model's selectedFixture
 * live data. The option is resolved from the fragment rather than from the selected position.
 */
package app.ui.handlers;

import androidx.lifecycle.MutableLiveData;
import android.view.View;
import android.widget.AdapterView;

import app.base.ViewExtensions;
import app.viewmodel.NfcSetAddressViewModel;
import com.zenlabex.setlight.fragments.NfcSetAddressFragment;

public final class NfcAddressModeSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final NfcSetAddressFragment fragment;
    public final NfcSetAddressViewModel viewModel;

    public NfcAddressModeSpinnerListener(NfcSetAddressFragment nfcSetAddressFragment, NfcSetAddressViewModel nfcSetAddressViewModel) {
        this.fragment = nfcSetAddressFragment;
        this.viewModel = nfcSetAddressViewModel;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        NfcSetAddressFragment.AddressOption option = NfcSetAddressFragment.findOptionByText(this.fragment);
        // No matching option, a missing view model or missing live data leaves the stored
        // selection unchanged.
        if (option != null) {
            NfcSetAddressViewModel nfcSetAddressViewModel = this.viewModel;
            if (nfcSetAddressViewModel != null) {
                MutableLiveData selectedFixture = nfcSetAddressViewModel.selectedFixture;
                if (selectedFixture != null) {
                    ViewExtensions.postValueIfNotEqual(selectedFixture, option);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
