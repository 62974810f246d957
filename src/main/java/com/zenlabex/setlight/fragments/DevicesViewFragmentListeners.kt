/*
 * Standalone callbacks for DevicesViewFragment: dialog, click and observer listeners that pick a
 * fixed behavior from an int kind, and function objects that edit the DevicesViewModel selection.
 * Selection edits always work on device keys and write the result into selectedDeviceKeys, either
 * toggling every device or adding or removing one group's devices. Click listeners go to
 * navigation actions or to the fragment's companion helpers, and the NFC button goes through
 * NfcGuard before its menu is shown. IssuesButtonObserver switches a button between disabled and
 * tinted depending on whether an observed set is empty.
 */
package com.zenlabex.setlight.fragments

import android.content.DialogInterface
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.base.disable
import app.base.disableCrashReporting
import app.base.enableCrashReporting
import app.base.enableImageButtonWithTint
import app.base.postValueIfNotEqual
import app.model.Device
import app.model.DeviceGroup
import app.nfc.NfcGuard
import app.viewmodel.DevicesViewModel
import com.zenlabex.setlight.R
import com.zenlabex.setlight.view.ETCImageButton

/**
 * Kind 0 opts in and kind 1 opts out; each applies the choice on the activity, mirrors it into the
 * view model, then dismisses the dialog.
 */
class CrashReportingDialogListener(
    private val kind: Int,
    private val fragment: DevicesViewFragment
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                fragment.activity?.let { it.enableCrashReporting() }
                // This step is skipped when the fragment has no view model or the view model has
                // no crashReportingEnabled data.
                fragment.viewModel?.let { viewModel ->
                    viewModel.crashReportingEnabled?.let { it.postValueIfNotEqual(true) }
                }
                dialog!!.dismiss()
            }
            1 -> {
                fragment.activity?.let { it.disableCrashReporting() }
                fragment.viewModel?.let { viewModel ->
                    viewModel.crashReportingEnabled?.let { it.postValueIfNotEqual(false) }
                }
                dialog!!.dismiss()
            }
            else -> throw NullPointerException()
        }
    }
}

// Selects every device, or clears the selection when all devices are already selected
class ToggleSelectAllAction(
    private val viewModel: DevicesViewModel
) : () -> Unit {
    override fun invoke() {
        val allKeys = viewModel.allDevices.value?.map { device: Device ->
            device.key
        } ?: emptyList()
        val selectedDeviceKeys = viewModel.selectedDeviceKeys.value ?: emptySet()
        // Only the counts are compared. For example, with 5 devices and 3 selected, all 5 get
        // selected; with 5 selected, the selection is cleared.
        if (selectedDeviceKeys.size != allKeys.size) {
            viewModel.selectedDeviceKeys.value = allKeys.toSet()
        } else {
            viewModel.selectedDeviceKeys.value = emptySet<Long>()
        }
    }
}

// Removes the group's devices from the selection when the group is selected, adds them otherwise
class GroupSelectionHandler(
    private val viewModel: DevicesViewModel
) : (DeviceGroup) -> Unit {
    override fun invoke(group: DeviceGroup) {
        val groups = viewModel.selectedGroupKeys.value ?: emptySet()
        val selected = viewModel.selectedDeviceKeys.value ?: emptySet()
        val newSelection: Set<Long> = when {
            // A group with no devices, or one already in selectedGroupKeys, takes the removal
            // branch; removing an empty set leaves the selection as it was. Example: with {1,2,3}
            // selected and an unselected group holding {2,4}, the result is {1,2,3,4}; if that
            // group is selected, the result is {1,3}.
            group.deviceKeys.isEmpty() ||
                    groups.any { it == group.key } -> {
                selected - group.deviceKeys
            }
            else -> {
                selected + group.deviceKeys
            }
        }
        viewModel.selectedDeviceKeys.postValueIfNotEqual(newSelection)
    }
}

class NavigationClickListener(
    private val kind: Int,
    private val fragment: DevicesViewFragment
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Kind 0 goes to connections through the companion helper, 1 to featured fixtures, 2 to
        // issues and 3 to the view options.
        when (kind) {
            0 -> DevicesViewFragment.navigateToConnections(fragment)
            1 -> fragment.findNavController().navigate(R.id.action_devicesView_to_featuredFixtures, null)
            2 -> fragment.findNavController().navigate(R.id.action_devicesView_to_issues, null)
            3 -> fragment.findNavController().navigate(R.id.action_devicesView_to_devicesViewOptions, null)
            else -> throw NullPointerException()
        }
    }
}

class NfcButtonClickListener(
    private val fragment: DevicesViewFragment,
    private val activity: FragmentActivity
) : View.OnClickListener {
    /**
     * Wraps the menu call in a function object so that it can be handed to
     * NfcGuard.checkNfcAndRun.
     */
    class ShowNfcMenuAction(
        private val view: View,
        private val listener: NfcButtonClickListener
    ) : () -> Unit {
        override fun invoke() {
            DevicesViewFragment.showNfcMenu(fragment = listener.fragment, view = view)
        }
    }

    override fun onClick(view: View?) {
        // A null view does nothing, because showNfcMenu needs a view to work with.
        if (view == null) return
        NfcGuard.Companion.checkNfcAndRun(
            activity,
            ShowNfcMenuAction(
                view = view, listener = this@NfcButtonClickListener
            )
        )
    }
}

class IssuesButtonObserver<T>(
    private val button: ETCImageButton
) : Observer<T> {
    override fun onChanged(t: T?) {
        // The value is cast to a set. A null or empty set disables the button, and a non-empty one
        // enables it with the yellow tint; for example, one open issue enables it.
        when ((t as Set<*>?)?.isEmpty() ?: true) {
            true -> button.disable()
            false -> button.enableImageButtonWithTint(R.color.ETCYellow)
        }
    }
}
