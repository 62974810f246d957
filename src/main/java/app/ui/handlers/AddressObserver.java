/*
 * Observes LiveData address options; each emitted value must be an
 * NfcSetAddressFragment.AddressOption or the cast throws ClassCastException, and then the
 * fragment's static syncModeSpinner refreshes its mode spinner.
 */
package app.ui.handlers;

import com.zenlabex.setlight.fragments.NfcSetAddressFragment;

public final class AddressObserver implements androidx.lifecycle.Observer<Object> {

    public final NfcSetAddressFragment fragment;

    public AddressObserver(NfcSetAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {
        NfcSetAddressFragment.AddressOption address = (NfcSetAddressFragment.AddressOption) value;
        NfcSetAddressFragment.syncModeSpinner(this.fragment);
    }
}
