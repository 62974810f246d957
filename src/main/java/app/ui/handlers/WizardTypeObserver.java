package app.ui.handlers;

import com.zenlabex.setlight.fragments.DeviceWizardFragment;

/**
 * Refreshes the addressing part of the wizard UI whenever the observed value changes.
 */
public final class WizardTypeObserver<T> implements o.n.p_2 {
    public final DeviceWizardFragment fragment;

    @Override
    public void a(Object t) {
        DeviceWizardFragment.updateAddressingUi(this.fragment);
    }

    public WizardTypeObserver(DeviceWizardFragment deviceWizardFragment) {
        this.fragment = deviceWizardFragment;
    }
}
