/*
 * Runs one of three NFC menu choices, picked by the index given at construction. Indexes 1 and 2
 * start a session through the singleton NfcSessionManager, with only the step and the owner's
 * activity and fragment set. Index 0 prepares the set-address view model and navigates to the
 * set-address screen. The owner is cast to NfcMenuItemClickListener at each use, so any other
 * owner type throws ClassCastException.
 */
package app.ui.handlers;

import androidx.lifecycle.MutableLiveData;
import app.base.AddressEvent;
import app.base.NavUtils;
import app.nfc2.NfcSession;
import app.nfc2.NfcSessionManager;
import app.nfc2.NfcSessionStep;
import app.viewmodel.NfcSetAddressViewModel;
import com.zenlabex.setlight.R;
import com.zenlabex.setlight.fragments.DeviceWizardFragment;

/**
 * NFC menu actions chosen by index: 0 set address, 1 pull, 2 reset; owner must be an
 * NfcMenuItemClickListener.
 */
public final class NfcMenuAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {

    public final int index;
    public final Object owner;

    public NfcMenuAction(int index,Object owner){
        super(0);
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final kotlin.Unit invoke() {

        switch(index){

            case 2:
                // reset the device to its default configuration
                NfcSessionManager.companion.getInstance().startSession(new NfcSession(NfcSessionStep.RESET_TO_DEFAULTS, null, null, null, null, null, null, null, null, null, null, ((NfcMenuItemClickListener)owner).activity, ((NfcMenuItemClickListener)owner).fragment));
                return kotlin.Unit.INSTANCE;

            case 1:
                // pull the configuration from an NFC device
                NfcSessionManager.companion.getInstance().startSession(new NfcSession(NfcSessionStep.LOAD_NFC_DEVICE, null, null, null, null, null, null, null, null, null, null, ((NfcMenuItemClickListener)owner).activity, ((NfcMenuItemClickListener)owner).fragment));
                return kotlin.Unit.INSTANCE;

            case 0:
                // reset the set-address state to sequential addressing and open that screen
                NfcSetAddressViewModel nfcViewModel = (NfcSetAddressViewModel) NavUtils.viewModelProvider(((NfcMenuItemClickListener)owner).activity).get(NfcSetAddressViewModel.class);
                // These are the defaults for a fresh addressing run: start address 1, sequential
                // scheme, gap 0, and no fixture or offset, so values from an earlier visit do not
                // carry over. setValue is used, so this branch must run on the main thread.
                nfcViewModel.startAddress.setValue(1);
                MutableLiveData<AddressEvent> selectedItem = nfcViewModel.addressingScheme;
                selectedItem.setValue(AddressEvent.SEQUENTIAL);
                nfcViewModel.gap.setValue(0);
                nfcViewModel.selectedFixture.setValue(null);
                nfcViewModel.offset.setValue(null);
                NavUtils.findNavController(((NfcMenuItemClickListener)owner).fragment).navigate(R.id.action_devicesView_to_nfcSetAddress, null);
                return kotlin.Unit.INSTANCE;

            default:
                // Any index other than 0, 1 or 2 throws a NullPointerException.
                throw null;

        }


    }
}
