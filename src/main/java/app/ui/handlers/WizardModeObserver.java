/*
 * An observer that calls the wizard fragment's static updateModeUi on each change of its source
 * and ignores the value it receives.
 */
package app.ui.handlers;

import com.zenlabex.setlight.fragments.DeviceWizardFragment;

public final class WizardModeObserver implements androidx.lifecycle.Observer<Object> {
    public final DeviceWizardFragment fragment;

    @Override
    public void onChanged(Object t) {
        DeviceWizardFragment.updateModeUi(this.fragment);
    }

    public WizardModeObserver(DeviceWizardFragment deviceWizardFragment) {
        this.fragment = deviceWizardFragment;
    }
}
