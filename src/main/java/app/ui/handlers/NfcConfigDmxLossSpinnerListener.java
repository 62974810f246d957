/*
 * Listens for selections on the DMX-loss spinner of the NFC device configuration screen. On each
 * selection it asks the fragment's static helper for the current option and hands it to the view
 * model's dmxLossBehavior LiveData through postValueIfNotEqual. The fragment and the view model
 * are fixed at construction, and the model may be null, in which case selections are ignored.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.AdapterView;

import androidx.lifecycle.MutableLiveData;

import com.zenlabex.setlight.fragments.NfcDeviceConfigurationFragment;

import app.base.ViewExtensions;
import app.nfc.model.NfcPropertyOption;
import app.viewmodel.NfcDeviceConfigurationViewModel;

/**
 * Copies the DMX-loss spinner's chosen option into the view model's dmxLossBehavior.
 */
public final class NfcConfigDmxLossSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final NfcDeviceConfigurationFragment fragment;
    public final NfcDeviceConfigurationViewModel model;

    public NfcConfigDmxLossSpinnerListener(NfcDeviceConfigurationFragment fragment, NfcDeviceConfigurationViewModel model) {
        this.fragment = fragment;
        this.model = model;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The position and id arguments are not used; the option is read back from the fragment
        // instead.
        NfcPropertyOption selectedItem = NfcDeviceConfigurationFragment.findDmxLossOption(this.fragment);
        if (this.model != null) {
            // The LiveData field is null-checked before the post, so a missing field is skipped
            // instead of throwing.
            MutableLiveData dmxLossBehavior = this.model.dmxLossBehavior;
            if (dmxLossBehavior != null) {
                ViewExtensions.postValueIfNotEqual(dmxLossBehavior, selectedItem);
            }
        }

    }


    /**
     * Clearing the selection leaves the stored behaviour unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
