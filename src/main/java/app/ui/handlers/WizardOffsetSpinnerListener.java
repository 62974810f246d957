/*
 * Keeps the device wizard view model's offset LiveData in step with the fragment's offset spinner;
 * clearing the selection changes nothing.
 */
package app.ui.handlers;

import androidx.lifecycle.MutableLiveData;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import app.base.ViewExtensions;
import app.viewmodel.DeviceWizardViewModel;
import com.zenlabex.setlight.fragments.DeviceWizardFragment;

/**
 * Reads the offset spinner's text as an integer and stores it as the wizard's offset.
 */
public final class WizardOffsetSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final DeviceWizardFragment fragment;
    public final DeviceWizardViewModel viewModel;

    public WizardOffsetSpinnerListener(DeviceWizardFragment fragment, DeviceWizardViewModel viewModel) {
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        Spinner offsetSpinner = fragment.offsetSpinner;
        String emptyText = "";

        int selectedValue;
        String selectedText;
        // The labelled block yields the selected item's text. It falls back to an empty string
        // when the spinner, its selected item or that item's string is null.
        readSelection:
        {
            if (offsetSpinner != null) {
                Object selectedItem = offsetSpinner.getSelectedItem();
                if (selectedItem != null) {
                    selectedText = selectedItem.toString();
                    if (selectedText != null) {
                        break readSelection;
                    }
                }
            }

            selectedText = emptyText;
        }

        MutableLiveData<Integer> offset;
        DeviceWizardViewModel currentViewModel = viewModel;
        // parseIntOrDefault gets the text and, as its default, the view model's footprint, or 1
        // when there is no view model; an empty text reaches this call whenever nothing could be
        // read.
        selectedValue = ViewExtensions.parseIntOrDefault(selectedText, currentViewModel != null ? currentViewModel.footprint() : 1);
        DeviceWizardViewModel viewModel = this.viewModel;
        // Both reads take the same final field. The write is skipped when the view model or its
        // offset LiveData is null.
        if (viewModel != null && (offset = viewModel.offset) != null) {
            ViewExtensions.postValueIfNotEqual(offset, selectedValue);
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
