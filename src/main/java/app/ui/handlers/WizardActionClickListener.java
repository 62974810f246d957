/*
 * A click listener that calls the wizard fragment's static createDevices on each click; it ignores
 * the clicked view and plays no haptic.
 */
package app.ui.handlers;

import android.view.View;

import com.zenlabex.setlight.fragments.DeviceWizardFragment;

public final class WizardActionClickListener implements View.OnClickListener {
    public final DeviceWizardFragment fragment;

    public WizardActionClickListener(DeviceWizardFragment deviceWizardFragment) {
        this.fragment = deviceWizardFragment;
    }

    @Override
    public final void onClick(View it) {
        DeviceWizardFragment.createDevices(this.fragment);
    }
}
