/*
 * On each gap spinner selection, reads the spinner's selected text instead of the position
 * argument, parses it as an int, and hands the result with the view model's gap LiveData to
 * postValueIfNotEqual. A missing view model or LiveData leaves the gap untouched.
 */
package app.ui.handlers;

import androidx.lifecycle.MutableLiveData;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import app.base.ViewExtensions;
import app.viewmodel.NfcSetAddressViewModel;
import com.zenlabex.setlight.fragments.NfcSetAddressFragment;

/**
 * Spinner listener that parses the gap spinner's text into the view model's gap.
 */
public final class NfcAddressGapSpinnerListener implements AdapterView.OnItemSelectedListener {

    /**
     * May be null; every use checks it first.
     */
    public final NfcSetAddressViewModel config;

    public final NfcSetAddressFragment fragment;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String str;
        // The spinner is read from the fragment at call time, so it reflects whatever view the
        // fragment holds now.
        Spinner spinner = fragment.gapSpinner;
        Object selectedItem;
        // A null spinner, no selected item, or a null toString result all become the empty string
        // before parsing.
        if (spinner == null || (selectedItem = spinner.getSelectedItem()) == null || (str = selectedItem.toString()) == null) {
            str = "";
        }
        // The default passed is 0, so text that parseIntOrDefault cannot read, such as the empty
        // string, is meant to become gap 0.
        int parseIntOrDefault = ViewExtensions.parseIntOrDefault(str, 0);
        NfcSetAddressViewModel nfcSetAddressViewModel = config;
        if (nfcSetAddressViewModel != null) {
            MutableLiveData liveData = nfcSetAddressViewModel.gap;
            if (liveData != null) {
                ViewExtensions.postValueIfNotEqual(liveData, parseIntOrDefault);
            }
        }
    }

    /**
     * Clearing the selection leaves the gap as it was.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public NfcAddressGapSpinnerListener(NfcSetAddressFragment fragment, NfcSetAddressViewModel config) {
        this.fragment = fragment;
        this.config = config;
    }
}
