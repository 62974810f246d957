/*
 * Copies the addressing scheme into the view model's addressingScheme LiveData through
 * postValueIfNotEqual whenever the scheme spinner selection changes. The scheme comes from the
 * fragment's static helper, not from the position argument.
 */
package app.ui.handlers;

import androidx.lifecycle.MutableLiveData;
import android.view.View;
import android.widget.AdapterView;

import app.base.AddressEvent;
import app.base.ViewExtensions;
import app.viewmodel.NfcSetAddressViewModel;
import com.zenlabex.setlight.fragments.NfcSetAddressFragment;

public final class NfcAddressingSchemeSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final NfcSetAddressViewModel config;

    public final NfcSetAddressFragment fragment;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A null scheme or a null view model skips the post, as does a null LiveData.
        AddressEvent event = NfcSetAddressFragment.getAddressingScheme(fragment);
        if (event != null && config != null) {
            MutableLiveData liveData = config.addressingScheme;
            if (liveData != null) {
                ViewExtensions.postValueIfNotEqual(liveData, event);
            }
        }
    }

    /**
     * Clearing the selection keeps the current scheme.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public NfcAddressingSchemeSpinnerListener(NfcSetAddressFragment fragment, NfcSetAddressViewModel config) {
        this.fragment = fragment;
        this.config = config;
    }
}
