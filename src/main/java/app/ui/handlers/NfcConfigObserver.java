package app.ui.handlers;

import com.zenlabex.setlight.fragments.NfcDeviceConfigurationFragment;

/**
 * Refreshes the label field of the NFC configuration screen whenever the observed value changes.
 */
public final class NfcConfigObserver<T> implements o.n.p_2 {
    public final NfcDeviceConfigurationFragment fragment;

    @Override
    public void a(Object t) {
        NfcDeviceConfigurationFragment.updateLabelField(this.fragment);
    }

    public NfcConfigObserver(NfcDeviceConfigurationFragment nfcDeviceConfigurationFragment) {
        this.fragment = nfcDeviceConfigurationFragment;
    }
}
