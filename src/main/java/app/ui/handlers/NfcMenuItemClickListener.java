/*
 * Dispatches the items of the devices screen's NFC popup menu. Push configuration uses the first
 * selected device: it looks up the matching NfcDevice and, if one is found, hands an
 * ApplyConfigurationAction to NfcGuard.checkNfcAndRun. Reset, set address and pull hand an
 * NfcMenuAction with index 2, 0 or 1 to the same guard, passing this listener as owner so the
 * action can read its activity and fragment. Set preset opens the preset menu at the anchor view
 * and dismisses this popup.
 */
package app.ui.handlers;

import androidx.fragment.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.base.ViewExtensions;
import app.model.Device;
import app.nfc.NfcGuard;
import app.nfc.model.NfcDevice;
import app.viewmodel.DevicesViewModel;
import com.zenlabex.setlight.R;
import com.zenlabex.setlight.fragments.DevicesViewFragment;

/**
 * Handles the NFC popup menu; every choice first gives haptic feedback.
 */
public final class NfcMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final DevicesViewFragment fragment;
    public final FragmentActivity activity;
    public final View anchorView;
    public final PopupMenu menu;

    public NfcMenuItemClickListener(DevicesViewFragment fragment, FragmentActivity activity, View anchorView, PopupMenu menu) {
        this.fragment = fragment;
        this.activity = activity;
        this.anchorView = anchorView;
        this.menu = menu;
    }

    public final boolean onMenuItemClick(MenuItem item) {
        ViewExtensions.performStandardHaptic(this.activity);
        switch(item.getItemId()) {
            case R.id.nfcDeviceSelectedMenu_pushConfiguration_item:
                DevicesViewModel viewModel = this.fragment.viewModel;
                if (viewModel != null) {
                    Device selectedDevice = kotlin.collections.CollectionsKt.firstOrNull(viewModel.getSelectedDevices());
                    if (selectedDevice != null) {
                        NfcDevice nfcDevice = selectedDevice.findMatchingFixture(this.activity);
                        if (nfcDevice != null) {
                            NfcGuard.Companion.checkNfcAndRun(activity, new ApplyConfigurationAction(nfcDevice, this));
                            return true;
                        }
                    }
                }
                // Reached when there is no view model, no selected device or no matching fixture.
                // The method then returns false, so the click is reported as not handled, although
                // the haptic feedback has already played.
                break;
            case R.id.nfcEmptySelectionMenu_resetConfiguration_item:
                NfcGuard.Companion.checkNfcAndRun(activity, new NfcMenuAction(2,this));
                return true;
            case R.id.nfcEmptySelectionMenu_setAddress_item:
                NfcGuard.Companion.checkNfcAndRun(activity, new NfcMenuAction(0,this));
                return true;
            case R.id.nfcEmptySelectionMenu_setPreset_item:
                // The popup is dismissed explicitly here, after the preset menu has been shown
                // from the same anchor view.
                DevicesViewFragment.showPresetMenu(this.fragment, this.anchorView);
                menu.dismiss();
                return true;
            case R.id.nfcEmptySelectionMeu_pullConfiguration_item:
                NfcGuard.Companion.checkNfcAndRun(activity, new NfcMenuAction(1,this));
                return true;
            default:
                break;
        }
        return false;
    }
}
