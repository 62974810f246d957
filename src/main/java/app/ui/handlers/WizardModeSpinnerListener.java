package app.ui.handlers;

import androidx.lifecycle.MutableLiveData;
import android.view.View;
import android.widget.AdapterView;

import app.base.ViewExtensions;
import app.viewmodel.DeviceWizardViewModel;
import com.zenlabex.setlight.fragments.DeviceWizardFragment;

/**
 * Pushes the fragment's chosen mode into the wizard's selected mode whenever a spinner item
 * is picked.
 */
public final class WizardModeSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final DeviceWizardFragment fragment;

    /**
     * May be null. The write below checks it and its selectedMode field before posting.
     */
    public final DeviceWizardViewModel viewModel;

    /**
     * Constructor.
     *
     * @param fragment The current fragment that is attached to.
     * @param viewModel The viewModel backing the spinner.
     */
    public WizardModeSpinnerListener(DeviceWizardFragment fragment, DeviceWizardViewModel viewModel) {
        super();
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    /**
     * Android also calls this for the spinner's initial selection after layout, so the current
     * mode is posted once without any user action.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position and id are ignored; the choice is read back from the fragment, and nothing
        // happens when none is selected.
        var mode = DeviceWizardFragment.getSelectedMode(fragment);
        if (mode != null) {
            DeviceWizardViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                MutableLiveData selectedMode = viewModel.selectedMode;
                if (selectedMode != null) {
                    // Posts only when the value differs, so reselecting the same item fires no
                    // observer.
                    ViewExtensions.postValueIfNotEqual(selectedMode, mode);
                }
            }
        }
    }

    /**
     * Losing the selection keeps the last posted mode. The selected mode is never cleared to null
     * from here.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
