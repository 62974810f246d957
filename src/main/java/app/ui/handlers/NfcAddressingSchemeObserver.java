/*
 * Live data observer that rebuilds the NFC address screen's addressing layout whenever an address
 * event arrives; the event's contents are not read, and the fragment's current state drives the
 * layout.
 */
package app.ui.handlers;

import app.base.AddressEvent;
import com.zenlabex.setlight.fragments.NfcSetAddressFragment;
import androidx.lifecycle.Observer;

public final class NfcAddressingSchemeObserver implements Observer<AddressEvent> {
    public final NfcSetAddressFragment fragment;

    public NfcAddressingSchemeObserver(NfcSetAddressFragment nfcSetAddressFragment) {
        this.fragment = nfcSetAddressFragment;
    }

    @Override
    public final void onChanged(AddressEvent addressEvent) {
        NfcSetAddressFragment.updateAddressingLayout(this.fragment);
    }
}
