package app.ui.handlers;

import com.zenlabex.setlight.fragments.DeviceWizardFragment;

/**
 * Refreshes the group part of the wizard UI whenever the observed value changes.
 */
public final class WizardBooleanObserver implements androidx.lifecycle.Observer<Object> {
    public final DeviceWizardFragment fragment;

    @Override
    public void onChanged(Object t) {
        DeviceWizardFragment.updateGroupUi(this.fragment);
    }

    public WizardBooleanObserver(DeviceWizardFragment deviceWizardFragment) {
        this.fragment = deviceWizardFragment;
    }
}
