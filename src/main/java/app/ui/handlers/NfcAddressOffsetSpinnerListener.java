/*
 * On each offset spinner selection, reads the selected text, parses it as an int and hands the
 * result with the view model's offset LiveData to postValueIfNotEqual. Unlike the gap spinner, the
 * fallback comes from the view model's selected channel count.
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
 * Spinner listener that parses the offset spinner's text into the view model's offset.
 */
public final class NfcAddressOffsetSpinnerListener implements AdapterView.OnItemSelectedListener {

    /**
     * May be null; it is checked both for the default and before posting.
     */
    public final NfcSetAddressViewModel config;

    public final NfcSetAddressFragment fragment;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String str;
        Spinner spinner = fragment.offsetSpinner;
        Object selectedItem;
        // A missing spinner, no selection, or a null toString all become the empty string.
        if (spinner == null || (selectedItem = spinner.getSelectedItem()) == null || (str = selectedItem.toString()) == null) {
            str = "";
        }
        // The default is the selected channel count, or 0 without a view model. For example, with
        // 4 channels an empty selection calls parseIntOrDefault with default 4.
        int parseIntOrDefault = ViewExtensions.parseIntOrDefault(str, config != null ? config.getSelectedChannelCount() : 0);
        NfcSetAddressViewModel nfcSetAddressViewModel = config;
        // A null view model or offset LiveData drops the parsed value.
        if (nfcSetAddressViewModel != null) {
            MutableLiveData liveData = nfcSetAddressViewModel.offset;
            if (liveData != null) {
                ViewExtensions.postValueIfNotEqual(liveData, parseIntOrDefault);
            }
        }
    }

    /**
     * Clearing the selection leaves the offset unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public NfcAddressOffsetSpinnerListener(NfcSetAddressFragment fragment, NfcSetAddressViewModel config) {
        this.fragment = fragment;
        this.config = config;
    }
}
