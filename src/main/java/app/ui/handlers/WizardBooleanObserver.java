package app.ui.handlers;

import com.zenlabex.setlight.fragments.DeviceWizardFragment;

/**
 * Refreshes the group part of the wizard UI whenever the observed value changes.
 */
public final class WizardBooleanObserver<T> implements o.n.p_2 {
    public final DeviceWizardFragment fragment;

    @Override
    public void a(Object t) {
        DeviceWizardFragment.updateGroupUi(this.fragment);
    }

    public WizardBooleanObserver(DeviceWizardFragment deviceWizardFragment) {
        this.fragment = deviceWizardFragment;
    }
}
