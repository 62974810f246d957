package app.ui.handlers;

import com.zenlabex.setlight.fragments.DeviceWizardFragment;

/**
 * Refreshes the fixture part of the wizard UI whenever the observed value changes.
 */
public final class WizardDeviceObserver<T> implements o.n.p_2 {
    public final DeviceWizardFragment fragment;

    @Override
    public void a(Object t) {
        DeviceWizardFragment.updateFixtureUi(this.fragment);
    }

    public WizardDeviceObserver(DeviceWizardFragment deviceWizardFragment) {
        this.fragment = deviceWizardFragment;
    }
}
