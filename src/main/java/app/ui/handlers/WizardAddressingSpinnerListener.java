/*
 * Keeps the device wizard view model's addressing scheme in step with the wizard's addressing
 * spinner; clearing the selection changes nothing.
 */
package app.ui.handlers;

import androidx.lifecycle.MutableLiveData;
import android.view.View;
import android.widget.AdapterView;

import app.base.AddressEvent;
import app.base.ViewExtensions;
import app.viewmodel.DeviceWizardViewModel;
import com.zenlabex.setlight.fragments.DeviceWizardFragment;

public final class WizardAddressingSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final DeviceWizardFragment fragment;
    public final DeviceWizardViewModel viewModel;

    public WizardAddressingSpinnerListener(DeviceWizardFragment fragment, DeviceWizardViewModel viewModel){
        super();
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // The scheme comes from getAddressingSchemeOf on the fragment, not from pos or id. It is
        // written through postValueIfNotEqual only when the view model and its addressingScheme
        // LiveData exist.
        AddressEvent addressingMode = DeviceWizardFragment.getAddressingSchemeOf(this.fragment);
        MutableLiveData addressingScheme;
        DeviceWizardViewModel viewModel = this.viewModel;
        if (viewModel != null && (addressingScheme = viewModel.addressingScheme) != null) {
            ViewExtensions.postValueIfNotEqual(addressingScheme, addressingMode);
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
