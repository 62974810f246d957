/*
 * Runs the settings screen reached from the devices screen, with controls for the device label
 * mode, the device view mode, crash reporting, and rows that open other screens or external pages.
 * All setup happens in onViewCreated against the DevicesViewModel scoped to the host activity, so
 * the devices screen reads whatever is chosen here. Each setting follows the same loop: the
 * current LiveData value checks the control at once, an observer keeps it in step afterwards, and
 * a listener writes user changes back. Mode changes also select or deselect devices through the
 * BridgeManager singleton, and view mode changes are also written to shared preferences.
 */
package com.zenlabex.setlight.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import app.base.NavigableFragment
import app.base.ViewModelStateFragment
import app.base.checkRadioButton
import app.base.disableCrashReporting
import app.base.enableCrashReporting
import app.base.postValueIfNotEqual
import app.base.setClickAction
import app.base.setRowHighlightOnTouch
import app.base.toHexString
import app.bridge.manager.BridgeManager
import app.model.Device
import app.rdm.RdmUid
import app.viewmodel.DeviceLabelMode
import app.viewmodel.DeviceViewMode
import app.viewmodel.DevicesViewModel
import com.zenlabex.setlight.R
import com.zenlabex.setlight.SetLightApplication
import com.zenlabex.setlight.view.ETCOneButtonToolbar
import com.zenlabex.setlight.view.ETCSwitch

/**
 * A navigable fragment whose view model is assigned in onViewCreated rather than created by the
 * base class.
 */
class DevicesViewOptionsFragment : ViewModelStateFragment(), NavigableFragment {

    // region Views
    private var modeGroup: RadioGroup? = null
    /**
     * View references stay null until onViewCreated binds them, and they also stay null if the
     * fragment has no activity at that point, so every use goes through a safe call.
     */
    private var viewModeGroup: RadioGroup? = null
    private var aboutRow: LinearLayout? = null
    private var helpRow: LinearLayout? = null
    private var forumRow: LinearLayout? = null
    private var crashReportingSwitch: ETCSwitch? = null
    private var crashReportingPrivacyPolicyLink: TextView? = null
    private var crashReportingPrivacyPolicyRow: LinearLayout? = null
    // endregion

    override fun getStateKey(): String = "DevicesViewOptionsFragmentViewModelStateHash"

    override fun onViewModelReady() {}

    /**
     * Uses the same navigation action as the toolbar button, so both routes lead back to the
     * devices view.
     */
    override fun navigateToDevices() {
        findNavController().navigate(R.id.action_devicesViewOptions_to_devicesView, null)
    }

    /**
     * Inflates without attaching to the container; the container is passed only so the layout gets
     * the right layout parameters.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? { return inflater.inflate(R.layout.fragment_devices_view_options, container, false) }

    /**
     * Every binding and listener is set inside the activity check, so a view created while
     * detached shows the bare layout with no behaviour wired up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.let {
            activity?.let { activity_ ->
                // Initialize views
                modeGroup = it.findViewById(R.id.devicesViewOptionsFragment_modeGroup_radioGroup)
                viewModeGroup = it.findViewById(R.id.devicesViewOptionsFragment_viewModeGroup_radioGroup)
                aboutRow = it.findViewById(R.id.devicesViewOptionsFragment_aboutRow_linearLayout)
                helpRow = it.findViewById(R.id.devicesViewOptionsFragment_helpRow_linearLayout)
                forumRow = it.findViewById(R.id.devicesViewOptionsFragment_forumRow_linearLayout)
                crashReportingSwitch = it.findViewById(R.id.devicesViewOptionsFragment_crashReportingInput_etcSwitch)
                crashReportingPrivacyPolicyLink = it.findViewById(R.id.devicesViewOptionsFragment_crashReportingPrivacyPolicyLink_textView)
                crashReportingPrivacyPolicyRow = it.findViewById(R.id.devicesViewOptionsFragment_crashReportingPrivacyPolicyRow_linearLayout)

                // Toolbar button returns to the devices view
                it.findViewById<ETCOneButtonToolbar>(R.id.devicesViewOptionsFragment_toolbar_etcOneButtonToolbar)?.button?.setOnClickListener { findNavController().navigate(R.id.action_devicesViewOptions_to_devicesView, null) }

                // Set involved strings which are/can be localized.
                val format: String = getText(R.string.FORMAT).toString()
                // An app label set as a resource id is resolved and localized, while labelRes of 0
                // means the label was given as literal text and nonLocalizedLabel is used; either
                // way the localized FORUM text follows after a space.
                val forum: String =
                    (if (activity_.applicationInfo.labelRes == 0) activity_.applicationInfo.nonLocalizedLabel.toString()
                    else getString(activity_.applicationInfo.labelRes)) + " " + getText(R.string.FORUM)
                val viewModeSectionHeaderStringLabel: TextView? = it.findViewById(R.id.devicesViewOptionsFragment_viewModeSectionHeader_textView)
                val forumRowStringLabel: TextView? = it.findViewById(R.id.devicesViewOptionsFragment_forumRowLabel_textView)

                viewModeSectionHeaderStringLabel?.text = format
                forumRowStringLabel?.text = forum

                // The devices view model is shared with the activity, so the devices view sees the same state.
                val devicesViewModel = ViewModelProviders.of(activity_).get(DevicesViewModel::class.java)
                // Stores the shared instance in the base class's viewModel property, so the base
                // class works with the same object as the devices screen.
                viewModel = devicesViewModel
                devicesViewModel.let { viewModel ->
                    // To set up radio buttons
                    fun applyMode(mode: DeviceLabelMode) {
                        when (mode) {
                            DeviceLabelMode.STANDARD -> modeGroup?.checkRadioButton(R.id.devicesViewOptionsFragment_standardOption_etcRadioButton)
                            DeviceLabelMode.IDENTIFY -> modeGroup?.checkRadioButton(R.id.devicesViewOptionsFragment_identifyOption_etcRadioButton)
                        }
                    }

                    // Checks the matching button right away from the current value; the observer
                    // below then handles later changes, and null values are skipped in both
                    // places.
                    viewModel.selectedMode.value?.let { mode -> applyMode(mode) }
                    // The observer is tied to the view's lifecycle, so a recreated view does not
                    // add a second one.
                    viewModel.selectedMode.observe(viewLifecycleOwner, { mode -> mode?.let { applyMode(it) } })

                    // Set Listener on radio group to set which radio is checked.
                    modeGroup?.setOnCheckedChangeListener { _, checkedId ->
                        // on below line we are checking which radio button is clicked.
                        when (checkedId) {
                            // Leaving identify mode asks the bridge about every known device and
                            // deselects each one it reports as selected, then records STANDARD in
                            // the view model.
                            R.id.devicesViewOptionsFragment_standardOption_etcRadioButton -> {
                                // Deselect every selected device before leaving identify mode.
                                viewModel.allDevices.value?.forEach { device -> if (BridgeManager.getInstance(SetLightApplication.context).isDeviceSelected(device)) BridgeManager.getInstance(SetLightApplication.context).deselectDevice(device) }

                                Log.d("DevicesViewOptionsActivity", "User set device mode to ${DeviceLabelMode.STANDARD}")
                                viewModel.selectedMode.value = DeviceLabelMode.STANDARD
                            }
                            // Entering identify mode sets the mode first, clears every bridge
                            // selection, and then tries to select exactly one device that is
                            // online.
                            R.id.devicesViewOptionsFragment_identifyOption_etcRadioButton -> {
                                Log.d("DevicesViewOptionsActivity", "User set device mode to ${DeviceLabelMode.IDENTIFY}, setting mode and clearing selected device keys.")
                                viewModel.selectedMode.value = DeviceLabelMode.IDENTIFY

                                // Begin with all device selections cleared
                                viewModel.allDevices.value?.forEach { device ->
                                    if (BridgeManager.getInstance(SetLightApplication.context).isDeviceSelected(device)) {
                                        BridgeManager.getInstance(SetLightApplication.context).deselectDevice(device)
                                    }
                                }

                                // Select the device matching the first online RDM id, or clear the selected keys if there is none.
                                val rdmUid: RdmUid? = (viewModel.onlineStatusMap.value ?: HashMap()).entries.firstOrNull { entry -> entry.value == true }?.key
                                // The online device is the first map entry whose value is true, in
                                // the map's iteration order, and it is matched to a device by
                                // comparing hex strings. For example, with the map holding {A:
                                // false, B: true}, B is chosen, and the device whose rdmUid hex
                                // equals the hex of B's data is picked.
                                val device: Device? = if (rdmUid != null) {
                                    (viewModel.allDevices.value ?: emptyList()).firstOrNull { device -> device.rdmUid?.toHexString() == rdmUid.data.toHexString() }
                                } else {
                                    null
                                }
                                // When a device matched, it is selected in the bridge unless it
                                // already is, and its key becomes the only selected key. When no
                                // entry is online or no device matched, the selected key set is
                                // emptied.
                                if (device != null) {
                                    if (!BridgeManager.getInstance(SetLightApplication.context).isDeviceSelected(device)) BridgeManager.getInstance(SetLightApplication.context).selectDevice(device, false)

                                    viewModel.selectedDeviceKeys.value = setOf(device.key)
                                } else {
                                    viewModel.selectedDeviceKeys.value = emptySet()
                                }
                            }
                            else -> Log.e("DevicesViewOptionsActivity", "Unrecognized RadioButton with id: $checkedId for RadioGroup.")
                        }
                    }

                    viewModel.let { viewModel ->
                        // To set up radio buttons
                        fun applyViewMode(viewMode: DeviceViewMode) {
                            when (viewMode) {
                                DeviceViewMode.TOMBSTONE -> viewModeGroup?.checkRadioButton(R.id.devicesViewOptionsFragment_tombstoneOption_etcRadioButton)
                                DeviceViewMode.TABLE -> viewModeGroup?.checkRadioButton(R.id.devicesViewOptionsFragment_tableOption_etcRadioButton)
                            }
                        }

                        viewModel.viewMode.value?.let { viewMode -> applyViewMode(viewMode) }
                        // Tied to the view's lifecycle, as the mode observer above.
                        viewModel.viewMode.observe(viewLifecycleOwner, { viewMode -> viewMode?.let { applyViewMode(it) } })

                        // Set Listener on radio group to set which radio is checked.
                        viewModeGroup?.setOnCheckedChangeListener { _, checkedId ->
                            when (checkedId) {
                                // Each view mode choice writes its enum name as text under
                                // DEVICE_VIEW_MODE in the private USER_INFO preferences before
                                // updating the view model, so the choice persists across restarts.
                                R.id.devicesViewOptionsFragment_tombstoneOption_etcRadioButton -> {
                                    Log.d("DevicesViewOptionsActivity", "User set device view mode to ${DeviceViewMode.TOMBSTONE}, writing to shared preferences.")

                                    // The chosen view mode is persisted in the app's private shared preferences
                                    activity_.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE)?.edit()?.let { sharedPrefsEdit ->
                                        // a value stored with the corresponding key
                                        sharedPrefsEdit.putString("DEVICE_VIEW_MODE", "TOMBSTONE")
                                        // apply() commits the edit to the in-memory preferences at
                                        // once and writes to disk in the background, so the click
                                        // handler does not wait on storage.
                                        sharedPrefsEdit.apply()
                                    }

                                    viewModel.viewMode.value = DeviceViewMode.TOMBSTONE
                                }
                                // Same as the tombstone branch, storing TABLE instead.
                                R.id.devicesViewOptionsFragment_tableOption_etcRadioButton -> {
                                    Log.d("DevicesViewOptionsActivity", "User set device view mode to ${DeviceViewMode.TABLE}, writing to shared preferences.")

                                    // The chosen view mode is persisted in the app's private shared preferences
                                    activity_.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE)?.edit()?.let { sharedPrefsEdit ->
                                        // a value stored with the corresponding key
                                        sharedPrefsEdit.putString("DEVICE_VIEW_MODE", "TABLE")
                                        sharedPrefsEdit.apply()
                                    }

                                    viewModel.viewMode.value = DeviceViewMode.TABLE
                                }
                                else -> Log.e("DevicesViewOptionsActivity", "Unrecognized RadioButton with id: $checkedId for RadioGroup.")
                            }
                        }
                    }

                    viewModel.let { viewModel ->
                        // Privacy policy link label
                        crashReportingPrivacyPolicyLink?.setText(R.string.CRASH_REPORTING_GOOGLE_PRIVACY_POLICY)

                        // To apply crash reporting, whether to enable or disable
                        fun applyCrashReporting(enabled: Boolean) {
                            // Uses the activity extension functions to switch crash reporting on
                            // or off for the whole app, not just for this screen.
                            activity?.let { if (enabled) it.enableCrashReporting() else it.disableCrashReporting() }
                            // The switch is only touched when it differs. A user toggle runs
                            // through the view model to the observer and back here with an equal
                            // value, so the switch is not set again and its listener does not fire
                            // a second time.
                            if (crashReportingSwitch?.isChecked != enabled) crashReportingSwitch?.isChecked = enabled
                        }

                        // Init the starting state of crash reporting
                        viewModel.crashReportingEnabled.value?.let { enabled -> applyCrashReporting(enabled) }
                        // The initial call applies the stored setting before the view is shown,
                        // and the observer re-applies crash reporting whenever the LiveData
                        // changes, including changes started by this screen's own switch.
                        viewModel.crashReportingEnabled.observe(viewLifecycleOwner, Observer { crashReportingEnabled -> applyCrashReporting(crashReportingEnabled) })

                        // Link switch state changes to the view model
                        crashReportingSwitch?.setOnCheckedChangeListener { _, isChecked -> viewModel.crashReportingEnabled.postValueIfNotEqual(isChecked) }

                        // About screen
                        aboutRow?.setClickAction { findNavController().navigate(R.id.action_devicesViewOptions_to_about, null) }
                        // Each row gets a click action and a touch highlight, so all of these rows
                        // respond the same way whether they navigate or open a link.
                        aboutRow?.setRowHighlightOnTouch()

                        // Help (onboarding) screen
                        helpRow?.setClickAction{ findNavController().navigate(R.id.action_devicesViewOptions_to_onboard, null) }
                        helpRow?.setRowHighlightOnTouch()

                        // Forum link
                        forumRow?.setClickAction {
                            // Opens the forum page with an implicit VIEW intent, so the system
                            // chooses which installed app handles the address.
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/forum"))
                            startActivity(intent)
                        }
                        forumRow?.setRowHighlightOnTouch()

                        // Privacy policy row opens Google's privacy policy in a browser
                        crashReportingPrivacyPolicyRow?.setClickAction({
                            // Opens the privacy policy page the same way, so the app needs no
                            // in-app browser to show it.
                            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://policies.google.com/privacy"))
                            startActivity(browserIntent)
                        })
                    }
                }
            }
        }
    }
}
