/*
 * Builds and shows a popup menu for a device in the devices list, but only while the fragment's
 * view mode is TOMBSTONE and both a label mode and an activity are available. Configure is always
 * added first. A device the bridge manager reports as on the bridge also gets Identify in STANDARD
 * label mode. Any other device gets a red-titled Delete and, when eligible, Pair. Item clicks go
 * to a DeviceContextMenuListener, and in every other case the method returns without showing
 * anything.
 */
package app.ui.handlers;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.lifecycle.LiveData;

import app.bridge.manager.BridgeManager;
import app.model.Device;
import app.viewmodel.DeviceLabelMode;
import app.viewmodel.DeviceViewMode;
import app.viewmodel.DevicesViewModel;
import com.zenlabex.setlight.R;
import com.zenlabex.setlight.SetLightApplication;
import com.zenlabex.setlight.fragments.DevicesViewFragment;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import androidx.fragment.app.FragmentActivity;

import java.util.Iterator;
import java.util.List;

public final class DeviceContextMenuAction extends Lambda<Unit> implements Function2<Device, View, Unit> {
    public final DevicesViewFragment fragment;

    public DeviceContextMenuAction(DevicesViewFragment fragment) {
        super(2);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(Device deviceArg, View viewArg) {
        LiveData viewModeData;
        LiveData labelModeData;
        DeviceLabelMode deviceLabelMode;
        LiveData devicesData;
        List<Device> list;
        Device device = (Device) deviceArg;
        View view = (View) viewArg;
        // Null arguments throw NullPointerException, as Kotlin parameter checks would.
        if (device == null) {
            throw null;
        } else if (view != null) {
            DevicesViewFragment devicesViewFragment = this.fragment;
            DevicesViewModel viewModel = devicesViewFragment.viewModel;
            // A missing view model or view-mode value yields null, which is not TOMBSTONE, so no
            // menu is shown.
            if (((viewModel == null || (viewModeData = viewModel.viewMode) == null) ? null : (DeviceViewMode) viewModeData.getValue()) == DeviceViewMode.TOMBSTONE) {
                DevicesViewModel viewModel2 = devicesViewFragment.viewModel;
                // The label mode must be known because it decides whether Identify is offered.
                if (viewModel2 != null && (labelModeData = viewModel2.selectedMode) != null && (deviceLabelMode = (DeviceLabelMode) labelModeData.getValue()) != null) {
                    FragmentActivity activity = devicesViewFragment.getActivity();
                    if (activity != null) {
                        // ContextThemeWrapper applies the PopupMenu style to this menu only,
                        // leaving the activity's theme unchanged.
                        PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(activity, R.style.PopupMenu), view);

                        // Creates the shared BridgeManager with the application context when none
                        // exists yet, and stores it for later callers.
                        BridgeManager bridgeManager = BridgeManager.instance;
                        if (bridgeManager == null) {
                            bridgeManager = new BridgeManager(SetLightApplication.getContext());
                            BridgeManager.instance = bridgeManager;
                        }
                        // The device is checked in its entity form; the result decides which items
                        // follow Configure.
                        boolean isDeviceOnBridge = bridgeManager.isDeviceOnBridge(device.toEntity());
                        // Every item uses group 0 and order 0, so items appear in the order they
                        // are added.
                        popupMenu.getMenu().add(0, R.id.deviceContextMenu_configure_item, 0, (int) R.string.CONFIGURE_TITLE);
                        if (isDeviceOnBridge) {
                            // Identify is offered only for an on-bridge device in STANDARD label
                            // mode.
                            if (deviceLabelMode == DeviceLabelMode.STANDARD) {
                                popupMenu.getMenu().add(0, R.id.deviceContextMenu_identify_item, 0, (int) R.string.MODE_IDENTIFY);
                            }
                        } else {
                            popupMenu.getMenu().add(0, R.id.deviceContextMenu_delete_item, 0, (int) R.string.DELETE);
                            DevicesViewModel viewModel3 = devicesViewFragment.viewModel;
                            // Without device data the candidate list is empty, so Pair cannot be
                            // offered.
                            if (viewModel3 == null || (devicesData = viewModel3.allDevices) == null || (list = (List<Device>) devicesData.getValue()) == null) {
                                list = EmptyList.INSTANCE;
                            }
                            // Pairing is offered only for a device without an RDM UID when another device of the same manufacturer has one
                            boolean canPair = false;
                            if (device.rdmUid == null) {
                                Iterator<Device> it = list.iterator();
                                while (true) {
                                    if (!it.hasNext()) {
                                        break;
                                    }
                                    Device next = it.next();
                                    // The device itself is excluded by key. Example: a device with
                                    // key 3 and no RDM UID, plus a same-manufacturer device with
                                    // key 7 that has one, enables Pair.
                                    if (next.rdmUid != null && next.model.getManufacturer() == device.model.getManufacturer() && next.key != device.key) {
                                        canPair = true;
                                        break;
                                    }
                                }
                            }
                            if (canPair) {
                                popupMenu.getMenu().add(0, R.id.deviceContextMenu_pair_item, 0, (int) R.string.PAIR);
                            }
                        }
                        // Delete exists only in this case; it is found again by its title text,
                        // and the first match is given a red foreground span over the whole title.
                        if (!isDeviceOnBridge) {
                            String string = activity.getString(R.string.DELETE);
                            int size = popupMenu.getMenu().size();
                            for (int i = 0; i < size; i++) {
                                MenuItem item = popupMenu.getMenu().getItem(i);
                                if (Intrinsics.areEqual(item.getTitle(), string)) {
                                    SpannableString spannableString = new SpannableString(string);
                                    spannableString.setSpan(new ForegroundColorSpan(activity.getColor(R.color.ETCRed)), 0, spannableString.length(), 0);
                                    item.setTitle(spannableString);
                                    break;
                                }
                            }
                        }
                        // Clicks are routed to a listener that holds the fragment, activity and
                        // device.
                        popupMenu.setOnMenuItemClickListener(new DeviceContextMenuListener(devicesViewFragment, activity, device));
                        popupMenu.dismiss();
                        popupMenu.show();
                    }
                }
            }
            // Reached both when the menu is shown and when a precondition fails, so callers cannot
            // tell which happened.
            return Unit.INSTANCE;
        } else {
            throw null;
        }
    }
}
