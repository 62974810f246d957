/*
 * An observer that calls the NFC configuration fragment's static updateLabelField for the captured
 * fragment on each change of its source, ignoring the value it receives.
 */
package app.ui.handlers;

import com.zenlabex.setlight.fragments.NfcDeviceConfigurationFragment;

public final class NfcConfigLabelObserver implements androidx.lifecycle.Observer<Object> {
    public final NfcDeviceConfigurationFragment fragment;

    @Override
    public void onChanged(Object t) {
        NfcDeviceConfigurationFragment.updateLabelField(this.fragment);
    }

    public NfcConfigLabelObserver(NfcDeviceConfigurationFragment nfcDeviceConfigurationFragment) {
        this.fragment = nfcDeviceConfigurationFragment;
    }
}
