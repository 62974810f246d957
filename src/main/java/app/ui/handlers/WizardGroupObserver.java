/*
 * An observer that calls the wizard fragment's static updateGroupUi on each change of its source
 * and ignores the value it receives.
 */
package app.ui.handlers;

import com.zenlabex.setlight.fragments.DeviceWizardFragment;

public final class WizardGroupObserver implements androidx.lifecycle.Observer<Object> {
    public final DeviceWizardFragment fragment;

    @Override
    public void onChanged(Object t) {
        DeviceWizardFragment.updateGroupUi(this.fragment);
    }

    public WizardGroupObserver(DeviceWizardFragment deviceWizardFragment) {
        this.fragment = deviceWizardFragment;
    }
}
