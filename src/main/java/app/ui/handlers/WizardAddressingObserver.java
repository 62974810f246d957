/*
 * An observer that calls the wizard fragment's static updateAddressingUi on each change of its
 * source, ignoring the value it receives.
 */
package app.ui.handlers;

import com.zenlabex.setlight.fragments.DeviceWizardFragment;

public final class WizardAddressingObserver implements androidx.lifecycle.Observer<Object> {
    public final DeviceWizardFragment fragment;

    @Override
    public void onChanged(Object t) {
        DeviceWizardFragment.updateAddressingUi(this.fragment);
    }

    public WizardAddressingObserver(DeviceWizardFragment deviceWizardFragment) {
        this.fragment = deviceWizardFragment;
    }
}
