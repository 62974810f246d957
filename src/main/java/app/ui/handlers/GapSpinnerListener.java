/*
 * Reads the spinner's selected item as text, parses it to an int and posts the result to the
 * wizard's gap LiveData. It reads from the fragment's gapSpinner and ignores the position
 * argument.
 */
package app.ui.handlers;

import androidx.lifecycle.MutableLiveData;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import app.base.ViewExtensions;
import app.viewmodel.DeviceWizardViewModel;

import com.zenlabex.setlight.fragments.DeviceWizardFragment;

public final class GapSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final DeviceWizardFragment fragment;
    public final DeviceWizardViewModel viewModel;

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        Object selectedItem;
        String text;
        Spinner spinner = this.fragment.gapSpinner;
        // A missing spinner, an empty selection or a null toString all become empty text.
        if (spinner == null || (selectedItem = spinner.getSelectedItem()) == null || (text = selectedItem.toString()) == null) {
            text = "";
        }
        // 0 is passed as the default for text that does not parse, while an item such as "5" gives
        // 5.
        int gap = ViewExtensions.parseIntOrDefault(text, 0);
        if (this.viewModel != null) {
            MutableLiveData mutableLiveData = viewModel.gap;
            if (mutableLiveData != null) {
                ViewExtensions.postValueIfNotEqual(mutableLiveData, gap);
            }
        }
    }

    public GapSpinnerListener(DeviceWizardFragment deviceWizardFragment, DeviceWizardViewModel deviceWizardViewModel) {
        this.fragment = deviceWizardFragment;
        this.viewModel = deviceWizardViewModel;
    }

    /**
     * Clearing the selection leaves gap at its last posted value.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
