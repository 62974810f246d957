/*
 * Shows an editing form for one NFC-tagged device that was read earlier, and writes the edited
 * settings back to the device through an NFC session. The form shares an activity-scoped
 * NfcDeviceConfigurationViewModel, which loadDevice must fill before navigation. onViewCreated
 * returns to the device list when required values are missing; otherwise it binds the views, fills
 * the spinners, attaches input handlers built with the view model and registers observers. Each
 * observer calls a companion function that mirrors the LiveData value back into its view and, for
 * label, address, power level and show key, re-evaluates the apply button. Pressing apply builds
 * an NfcDevice from the view model and starts an APPLY_CONFIGURATIONS session, whose outcome
 * reaches onStepComplete or onError and shows as a toast.
 */
package com.zenlabex.setlight.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.NavHostFragment
import app.base.BlockRangeProvider
import app.base.IntRangeFilter
import app.base.NavigableFragment
import app.base.ViewModelStateFragment
import app.base.fadeIn
import app.base.fadeOut
import app.base.hideKeyboard
import app.base.setHideKeyboardOnTouch
import app.nfc.NfcGuard
import app.nfc.model.NfcDevice
import app.nfc.model.NfcPropertyOption
import app.nfc2.NfcSession
import app.nfc2.NfcSessionDelegate
import app.nfc2.NfcSessionManager
import app.nfc2.NfcSessionStep
import app.ui.handlers.MultiverseShowKeyWatcher
import app.ui.handlers.NfcConfigLabelObserver
import app.ui.handlers.NfcConfigShowIdSpinnerListener
import app.ui.handlers.NfcConfigDmxLossSpinnerListener
import app.ui.handlers.NfcConfigUiTimeoutSpinnerListener
import app.ui.handlers.NfcConfigModeSpinnerListener
import app.ui.handlers.NfcDeviceNameWatcher
import app.ui.handlers.NfcAddressWatcher
import app.ui.handlers.SeekBarPercentListener
import app.ui.handlers.ToggleListener
import app.viewmodel.NfcDeviceConfigurationViewModel
import com.zenlabex.setlight.R
import com.zenlabex.setlight.view.ETCFormSubmitSection
import com.zenlabex.setlight.view.ETCOneButtonToolbar
import com.zenlabex.setlight.view.ETCSeekBar
import com.zenlabex.setlight.view.ETCSpinner
import com.zenlabex.setlight.view.ETCSpinnerRow
import com.zenlabex.setlight.view.ETCSwitch
import com.zenlabex.setlight.view.ETCTextInputEditText

/**
 * Implements NfcSessionDelegate so the apply session started below can be handed this fragment,
 * and NavigableFragment for navigateToDevices.
 */
class NfcDeviceConfigurationFragment : ViewModelStateFragment(), NfcSessionDelegate, NavigableFragment {

    /**
     * Returns the instance key declared at the bottom of the class; it is initialized at
     * construction, so it is set before any lifecycle call.
     */
    override fun getStateKey(): String = STATE_KEY

    // ── Views ─────────────────────────────────────────────────────────────────
    var toolbar: ETCOneButtonToolbar? = null
    /**
     * Both buttons are looked up inside their compound views rather than by their own ids, and
     * stay null if onViewCreated returns early.
     */
    var backButton: ImageButton? = null
    var submitButton: Button? = null

    /**
     * Each spinner is taken from its row, so a row that is not found leaves its spinner null and
     * every later call on it is skipped.
     */
    var deviceLabelInput: ETCTextInputEditText? = null
    var addressInput: ETCTextInputEditText? = null
    var modeRow: ETCSpinnerRow? = null
    var modeSpinner: ETCSpinner? = null
    var dmxLossRow: ETCSpinnerRow? = null
    var dmxLossSpinner: ETCSpinner? = null
    var uiTimeoutRow: ETCSpinnerRow? = null
    var uiTimeoutSpinner: ETCSpinner? = null

    @JvmField var uiLevelSeekBar: ETCSeekBar? = null
    @JvmField var uiLevelPreview: TextView? = null

    /**
     * The two multiverse rows are shown only while the multiverse power level is above zero.
     */
    var multiverseSwitch: ETCSwitch? = null
    var multiverseShowIdRow: ETCSpinnerRow? = null
    var multiverseShowIdSpinner: ETCSpinner? = null
    var mvShowKeyRow: LinearLayout? = null
    var multiverseShowKeyInput: ETCTextInputEditText? = null

    // Dropdown derivation collections
    var modeOptions = emptyList<String>()
    /**
     * These lists hold option descriptions in the exact order given to each spinner, so a spinner
     * index and a list index always mean the same option.
     */
    var dmxLossOptions = emptyList<String>()
    var uiTimeoutOptions = emptyList<String>()
    var showIdOptions = emptyList<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_nfc_device_configuration, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = activity ?: return
        // The view model is scoped to the activity, not to this fragment, so it carries the values
        // that loadDevice wrote before navigation.
        val viewModel = ViewModelProviders.of(activity).get(NfcDeviceConfigurationViewModel::class.java)
        this.viewModel = viewModel
        val config = viewModel.configuration.value

        // The mode and address are not in this check; a missing mode or address is caught later by
        // buildDeviceFromViewModel, which returns null when either is absent.
        if (config == null ||
            config.dmxLossBehavior == null ||
            config.dmxLossBehaviorOptions == null ||
            config.uiTimeout == null ||
            config.uiTimeoutOptions == null ||
            config.uiLevel == null ||
            config.mvPowerLevel == null ||
            config.mvShowId == null ||
            config.mvShowIdOptions == null ||
            config.mvShowKey == null
        ) {
            Log.d("NfcDeviceConfigurationFragment", "Reached NfcDeviceConfigurationFragment for NfcDevice with missing information: $config, returning")
            navigateToDevices()
            return
        }

        toolbar = view.findViewById(R.id.nfcDeviceConfigurationFragment_toolbar_etcOneButtonToolbar)
        backButton = toolbar?.button
        submitButton = view.findViewById<ETCFormSubmitSection>(R.id.nfcDeviceConfigurationFragment_push_etcFormSubmitSection)?.button

        deviceLabelInput = view.findViewById(R.id.nfcDeviceConfigurationFragment_deviceLabel_etcTextInputEditText)
        addressInput = view.findViewById(R.id.nfcDeviceConfigurationFragment_address_etcTextInputEditText)
        modeRow = view.findViewById(R.id.nfcDeviceConfigurationFragment_modeRow_etcSpinnerRow)
        modeSpinner = modeRow?.spinner
        // mapNotNull drops options without a description, so such options never appear in the
        // spinner and can never be selected.
        modeOptions = config?.modeOptions?.mapNotNull { it.description } ?: emptyList()

        dmxLossRow = view.findViewById(R.id.nfcDeviceConfigurationFragment_dmxLossBehaviorRow_etcSpinnerRow)
        dmxLossSpinner = dmxLossRow?.spinner
        dmxLossOptions = config?.dmxLossBehaviorOptions?.mapNotNull { it.description } ?: emptyList()

        uiTimeoutRow = view.findViewById(R.id.nfcDeviceConfigurationFragment_uiTimeoutRow_etcSpinnerRow)
        uiTimeoutSpinner = uiTimeoutRow?.spinner
        uiTimeoutOptions = config?.uiTimeoutOptions?.mapNotNull { it.description } ?: emptyList()

        uiLevelSeekBar = view.findViewById(R.id.nfcDeviceConfigurationFragment_uiLevel_seekBar)
        uiLevelPreview = view.findViewById(R.id.nfcDeviceConfigurationFragment_uiLevelPreview_textView)

        multiverseSwitch = view.findViewById(R.id.nfcDeviceConfigurationFragment_multiverseEnabled_etcSwitch)
        multiverseShowIdRow = view.findViewById(R.id.nfcDeviceConfigurationFragment_multiverseShowIdRow_etcSpinnerRow)
        multiverseShowIdSpinner = multiverseShowIdRow?.spinner
        // Only the show ID list is sorted, so its spinner order can differ from the
        // configuration's order; selection always goes through indexOf on this sorted list.
        showIdOptions = config?.mvShowIdOptions?.mapNotNull { it.description }?.sorted() ?: emptyList()

        mvShowKeyRow = view.findViewById(R.id.nfcDeviceConfigurationFragment_mvShowKeyRow_linearLayout)
        multiverseShowKeyInput = view.findViewById(R.id.nfcDeviceConfigurationFragment_multiverseShowKey_etcTextInputEditText)

        // Clears any focus so the form opens without a keyboard; touching the scroll view or the
        // layout hides the keyboard again later.
        view.hideKeyboard()
        activity.currentFocus?.clearFocus()
        view.findViewById<ScrollView>(R.id.nfcDeviceConfigurationFragment_root_scrollView)?.setHideKeyboardOnTouch()
        view.findViewById<ConstraintLayout>(R.id.nfcDeviceConfigurationFragment_root_constraintLayout)?.setHideKeyboardOnTouch()

        backButton?.setOnClickListener { navigateToDevices() }
        // The listener keeps the root view so it can hide the keyboard, and keeps the activity to
        // start the NFC session.
        submitButton?.setOnClickListener(ApplyClickListener(this, view, activity))

        val blockRange = BlockRangeProvider.range
        // Both address limits come from BlockRangeProvider, and the hint suffix shows the same
        // limits, for example "(1-512)" for a range of 1 to 512.
        addressInput?.filters = arrayOf(IntRangeFilter(blockRange.first, blockRange.last))
        addressInput?.setFocusedHintSuffix("(${blockRange.first}-${blockRange.last})")
        // The show key is limited to 0 to 500, the same bounds updateApplyButtonState checks.
        multiverseShowKeyInput?.filters = arrayOf(IntRangeFilter(0, 500))
        multiverseShowKeyInput?.setFocusedHintSuffix("(0-500)")

        // Options must be set before the selections below, because setSelection takes an index
        // into the list just set.
        modeSpinner?.setOptions(modeOptions)
        dmxLossSpinner?.setOptions(dmxLossOptions)
        uiTimeoutSpinner?.setOptions(uiTimeoutOptions)
        multiverseShowIdSpinner?.setOptions(showIdOptions)

        // A stored value whose description is not among the options leaves the spinner at its
        // default position instead of failing.
        viewModel.mode.value?.description?.let { desc ->
            if (modeOptions.contains(desc)) modeSpinner?.setSelection(modeOptions.indexOf(desc))
        }
        viewModel.dmxLossBehavior.value?.description?.let { desc ->
            if (dmxLossOptions.contains(desc)) dmxLossSpinner?.setSelection(dmxLossOptions.indexOf(desc))
        }
        viewModel.uiTimeout.value?.description?.let { desc ->
            if (uiTimeoutOptions.contains(desc)) uiTimeoutSpinner?.setSelection(uiTimeoutOptions.indexOf(desc))
        }
        viewModel.mvShowId.value?.description?.let { desc ->
            if (showIdOptions.contains(desc)) multiverseShowIdSpinner?.setSelection(showIdOptions.indexOf(desc))
        }

        (config?.mvPowerLevel ?: 0).let { level ->
            if (level > 0) {
                // The first display sets visibility directly; later power level changes go through
                // updateMultiverseVisibility, which fades the rows instead.
                multiverseShowIdRow?.visibility = View.VISIBLE
                mvShowKeyRow?.visibility = View.VISIBLE
            } else {
                multiverseShowIdRow?.visibility = View.GONE
                mvShowKeyRow?.visibility = View.GONE
            }
        }

        // Input handlers are attached only after the options and selections above are in place.
        deviceLabelInput?.addTextChangedListener(NfcDeviceNameWatcher(viewModel))
        addressInput?.addTextChangedListener(NfcAddressWatcher(viewModel))
        modeSpinner?.onItemSelectedListener = NfcConfigModeSpinnerListener(this, viewModel)
        dmxLossSpinner?.onItemSelectedListener = NfcConfigDmxLossSpinnerListener(this, viewModel)
        uiTimeoutSpinner?.onItemSelectedListener = NfcConfigUiTimeoutSpinnerListener(this, viewModel)
        uiLevelSeekBar?.setOnSeekBarChangeListener(SeekBarPercentListener(this, viewModel))
        multiverseSwitch?.setOnCheckedChangeListener(ToggleListener(viewModel))
        multiverseShowIdSpinner?.onItemSelectedListener = NfcConfigShowIdSpinnerListener(this, viewModel)
        multiverseShowKeyInput?.addTextChangedListener(MultiverseShowKeyWatcher(viewModel))

        // Observers are registered last. LiveData delivers the current value once the fragment is
        // started, so these calls also fill the label, address and show key fields, which are not
        // set directly above.
        viewModel.deviceName.observe(this, NfcConfigLabelObserver(this))
        // Inside these lambdas `this` is the fragment, not the Observer, because a Kotlin lambda
        // does not rebind `this`.
        viewModel.address.observe(this, Observer { updateAddressField(this) })
        viewModel.mode.observe(this, Observer { syncModeSpinner(this) })
        viewModel.dmxLossBehavior.observe(this, Observer { syncDmxLossSpinner(this) })
        viewModel.uiTimeout.observe(this, Observer { syncUiTimeoutSpinner(this) })
        viewModel.uiLevel.observe(this, Observer { updateUiLevel(this) })
        viewModel.mvPowerLevel.observe(this, Observer { updateMultiverseVisibility(this) })
        viewModel.mvShowId.observe(this, Observer { syncShowIdSpinner(this) })
        viewModel.mvShowKey.observe(this, Observer { updateShowKeyField(this) })
    }

    override fun onViewModelReady() { }

    /**
     * Called from the label, address, power level and show key updates only, so changing a spinner
     * or the UI level does not re-evaluate the button.
     */
    fun updateApplyButtonState() {
        val vm = viewModel as NfcDeviceConfigurationViewModel?
        val hasAddress  = vm?.address?.value != null
        // The label must have 1 to 32 characters. For example "Stage left" passes, while an empty
        // name or a 33-character name disables the button.
        val label       = vm?.deviceName?.value
        val hasLabel    = label != null && label.isNotEmpty() && label.length <= 32
        // A null power level is not equal to 0, so the show key is still checked then. A null show
        // key counts as 0 and passes.
        val powerLevel  = vm?.mvPowerLevel?.value
        // The show key is only checked while multiverse is switched on
        val showKeyValid = powerLevel == 0 || (vm?.mvShowKey?.value ?: 0).let { it >= 0 && it <= 500 }
        // For example, with address 1, label "Stage left", power level 2 and show key 600, the
        // show key check fails and the button is disabled.
        submitButton?.isEnabled = hasAddress && hasLabel && showKeyValid
    }

    /**
     * The onClick parameter shadows the view property, so the property is reached through
     * this.view.
     */
    class ApplyClickListener(val fragment: NfcDeviceConfigurationFragment, val view: View, val activity: FragmentActivity) : View.OnClickListener {
        override fun onClick(view: View?) {
            this.view.hideKeyboard()
            // Nothing is sent when the configuration, the mode or the address is
            // missing. The user gets no message in that case.
            val device = buildDeviceFromViewModel(fragment) ?: return
            // The session start is wrapped in an action object and handed to NfcGuard, which
            // decides when to run it.
            NfcGuard.Companion.checkNfcAndRun(
                activity,
                ApplyConfigurationAction(activity, this, device)
            )
        }

        /**
         * A function object that starts the session when invoked; it keeps the listener to reach
         * the fragment.
         */
        class ApplyConfigurationAction(
            val activity: FragmentActivity,
            val listener: ApplyClickListener,
            val device: NfcDevice
        ) : () -> Unit {
            override fun invoke() {
                // The fragment, which implements NfcSessionDelegate, goes in as the last argument
                // next to the activity; all other optional arguments are null for this step.
                NfcSessionManager.companion.getInstance().startSession(
                    NfcSession(
                        NfcSessionStep.APPLY_CONFIGURATIONS, null, device, null, null, null, null, null, null, null, null,
                        activity,
                        listener.fragment
                    )
                )
            }
        }
    }

    /**
     * The device and session type are ignored; any completed step shows the same success toast.
     */
    override fun onStepComplete(device: NfcDevice?, sessionType: NfcSessionStep) {
        // runOnUiThread lets this callback arrive from any thread. The activity is checked again
        // inside because the fragment can be detached before the runnable runs.
        activity?.runOnUiThread {
            if (activity == null) return@runOnUiThread
            Toast.makeText(activity, getString(R.string.SUCCESS), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The message is not shown; every error produces the same generic NFC error toast.
     */
    override fun onError(message: String?) {
        activity?.runOnUiThread {
            if (activity == null) return@runOnUiThread
            Toast.makeText(activity, getString(R.string.NFC_GENERIC_ERROR), Toast.LENGTH_SHORT).show()
        }
    }

    override fun navigateToDevices() {
        // Also used when the configuration is incomplete and by the back button, so leaving the
        // form always goes through this single navigation action.
        NavHostFragment.findNavController(this).navigate(R.id.action_nfcDeviceConfiguration_to_devicesView, null)
    }

    override fun onDestroyView() { super.onDestroyView() }

    companion object {
        /**
         * Writes the view model's name into the label field only when the text differs, because
         * setText fires the field's TextWatcher and moves the cursor. A null name clears the
         * field.
         */
        @JvmStatic
        fun updateLabelField(fragment: NfcDeviceConfigurationFragment) {
            val vm = fragment.viewModel as NfcDeviceConfigurationViewModel?
            val deviceName = vm?.deviceName?.value ?: ""
            if (fragment.deviceLabelInput?.text?.toString() != deviceName) fragment.deviceLabelInput?.setText(deviceName)
            fragment.updateApplyButtonState()
        }

        /**
         * Re-evaluates the button before the null check, so a missing address still disables apply
         * even though the field keeps whatever was typed.
         */
        @JvmStatic
        fun updateAddressField(fragment: NfcDeviceConfigurationFragment) {
            fragment.updateApplyButtonState()
            val vm = fragment.viewModel as NfcDeviceConfigurationViewModel?
            val address = vm?.address?.value ?: return
            // The address is compared as text, for example 17 against "17", so equal values leave
            // the field and its cursor untouched.
            if (fragment.addressInput?.text?.toString() != address.toString()) {
                fragment.addressInput?.setText(address.toString())
            }
        }

        /**
         * Updates the seek bar and the percent preview from the view model's UI level; this does
         * not touch the apply button.
         */
        @JvmStatic
        fun updateUiLevel(fragment: NfcDeviceConfigurationFragment) {
            val vm = fragment.viewModel as NfcDeviceConfigurationViewModel?
            val level = vm?.uiLevel?.value ?: 10
            // The preview text is also rewritten when it is blank, so the first call fills it even
            // if the seek bar already sits at the stored level. A null UI level shows as 10,
            // for example "10%".
            if (fragment.uiLevelSeekBar?.progress != level || fragment.uiLevelPreview?.text?.isBlank() == true) {
                fragment.uiLevelSeekBar?.progress = level
                fragment.uiLevelPreview?.text = "$level%"
            }
        }

        /**
         * Re-evaluates the button first, then mirrors the power level into the switch and the two
         * multiverse rows.
         */
        @JvmStatic
        fun updateMultiverseVisibility(fragment: NfcDeviceConfigurationFragment) {
            fragment.updateApplyButtonState()
            val vm = fragment.viewModel as NfcDeviceConfigurationViewModel?
            val powerLevel = vm?.mvPowerLevel?.value ?: 0
            // Multiverse counts as on only when the power level is above zero. Null and zero both
            // count as off, so the switch is unchecked and both rows fade out.
            val enabled = powerLevel > 0
            // The switch is set only on a change, so the same state is not pushed back to its
            // ToggleListener.
            if (fragment.multiverseSwitch?.isChecked != enabled) {
                fragment.multiverseSwitch?.isChecked = enabled
            }
            if (enabled) {
                fragment.multiverseShowIdRow?.fadeIn()
                fragment.mvShowKeyRow?.fadeIn()
            } else {
                fragment.multiverseShowIdRow?.fadeOut()
                fragment.mvShowKeyRow?.fadeOut()
            }
        }

        /**
         * Like updateAddressField: the button is re-evaluated first, and a null key returns early,
         * leaving the field text as it is.
         */
        @JvmStatic
        fun updateShowKeyField(fragment: NfcDeviceConfigurationFragment) {
            fragment.updateApplyButtonState()
            val vm = fragment.viewModel as NfcDeviceConfigurationViewModel?
            val key = vm?.mvShowKey?.value ?: return
            if (fragment.multiverseShowKeyInput?.text?.toString() != key.toString()) {
                fragment.multiverseShowKeyInput?.setText(key.toString())
            }
        }

        /**
         * The four sync functions share one pattern: take the view model's value or fall back to
         * the first configured option, then select its description only when it differs from the
         * current item and is in the fragment's list.
         */
        @JvmStatic
        fun syncModeSpinner(fragment: NfcDeviceConfigurationFragment) {
            val vm = fragment.viewModel as NfcDeviceConfigurationViewModel?
            val config = vm?.configuration?.value ?: return
            // With no mode chosen yet, the first mode option in the configuration is
            // used, so the spinner is moved to the first entry.
            val current = vm.mode.value ?: config.modeOptions.firstOrNull()
            // A description missing from modeOptions, such as a null one dropped by mapNotNull,
            // leaves the spinner unchanged.
            val description = current?.description
            if (fragment.modeSpinner?.selectedItem != description && description != null && fragment.modeOptions.contains(description)) {
                fragment.modeSpinner?.setSelection(fragment.modeOptions.indexOf(description))
            }
        }

        /**
         * Same pattern for DMX loss behavior; an empty or null option list with no stored value
         * makes description null, so nothing is selected.
         */
        @JvmStatic
        fun syncDmxLossSpinner(fragment: NfcDeviceConfigurationFragment) {
            val vm = fragment.viewModel as NfcDeviceConfigurationViewModel?
            val config = vm?.configuration?.value ?: return
            val current = vm.dmxLossBehavior.value ?: config.dmxLossBehaviorOptions?.firstOrNull()
            val description = current?.description
            if (fragment.dmxLossSpinner?.selectedItem != description && description != null && fragment.dmxLossOptions.contains(description)) {
                fragment.dmxLossSpinner?.setSelection(fragment.dmxLossOptions.indexOf(description))
            }
        }

        /**
         * Same pattern for the UI timeout spinner and its option list.
         */
        @JvmStatic
        fun syncUiTimeoutSpinner(fragment: NfcDeviceConfigurationFragment) {
            val vm = fragment.viewModel as NfcDeviceConfigurationViewModel?
            val config = vm?.configuration?.value ?: return
            val current = vm.uiTimeout.value ?: config.uiTimeoutOptions?.firstOrNull()
            val description = current?.description
            if (fragment.uiTimeoutSpinner?.selectedItem != description && description != null && fragment.uiTimeoutOptions.contains(description)) {
                fragment.uiTimeoutSpinner?.setSelection(fragment.uiTimeoutOptions.indexOf(description))
            }
        }

        /**
         * Same pattern for the show ID; the index comes from the sorted showIdOptions, so it
         * matches the sorted spinner order.
         */
        @JvmStatic
        fun syncShowIdSpinner(fragment: NfcDeviceConfigurationFragment) {
            val vm = fragment.viewModel as NfcDeviceConfigurationViewModel?
            val config = vm?.configuration?.value ?: return
            val current = vm.mvShowId.value ?: config.mvShowIdOptions?.firstOrNull()
            val description = current?.description
            if (fragment.multiverseShowIdSpinner?.selectedItem != description && description != null && fragment.showIdOptions.contains(description)) {
                fragment.multiverseShowIdSpinner?.setSelection(fragment.showIdOptions.indexOf(description))
            }
        }

        /**
         * Builds the device to apply from the edited view model values plus fields copied
         * unchanged from the loaded configuration, such as the serial ID, firmware version, RDM
         * device ID and model ID.
         */
        @JvmStatic
        fun buildDeviceFromViewModel(fragment: NfcDeviceConfigurationFragment): NfcDevice? {
            val vm = fragment.viewModel as NfcDeviceConfigurationViewModel?
            val config = vm?.configuration?.value ?: return null
            // Only the configuration, the mode and the address are required; every other edited
            // value may be null and is passed on as null.
            val label = vm.deviceName.value
            val mode = vm.mode.value ?: return null
            val address = vm.address.value ?: return null
            val dmxLossBehavior = vm.dmxLossBehavior.value
            val uiTimeout = vm.uiTimeout.value
            val uiLevel = vm.uiLevel.value
            val powerLevel = vm.mvPowerLevel.value
            val showId = vm.mvShowId.value
            val showKey = vm.mvShowKey.value

            return NfcDevice(
                config.nfcTagSerialId,
                label,
                mode,
                config.modeOptions,
                address,
                dmxLossBehavior,
                config.dmxLossBehaviorOptions,
                uiTimeout,
                config.uiTimeoutOptions,
                uiLevel,
                powerLevel,
                showId,
                config.mvShowIdOptions,
                showKey,
                null,
                config.nfcFirmwareVersion,
                config.rdmDeviceId,
                config.modelId
            )
        }

        /**
         * The four find functions map a spinner's selected text back to the configured option with
         * that description, taking the first match when descriptions repeat.
         */
        @JvmStatic
        fun findModeOption(fragment: NfcDeviceConfigurationFragment): NfcPropertyOption? {
            val vm = fragment.viewModel as NfcDeviceConfigurationViewModel?
            val config = vm?.configuration?.value ?: return null
            // With no spinner or no selection, toString on null gives the text "null", which
            // matches no option unless one carries that description, so the result is null.
            val description = fragment.modeSpinner?.selectedItem.toString()
            return config.modeOptions.firstOrNull { it.description == description }
        }

        /**
         * Same lookup against the DMX loss behavior options; a null option list gives null.
         */
        @JvmStatic
        fun findDmxLossOption(fragment: NfcDeviceConfigurationFragment): NfcPropertyOption? {
            val vm = fragment.viewModel as NfcDeviceConfigurationViewModel?
            val config = vm?.configuration?.value ?: return null
            val description = fragment.dmxLossSpinner?.selectedItem.toString()
            return config.dmxLossBehaviorOptions?.firstOrNull { it.description == description }
        }

        /**
         * Same lookup against the UI timeout options.
         */
        @JvmStatic
        fun findUiTimeoutOption(fragment: NfcDeviceConfigurationFragment): NfcPropertyOption? {
            val vm = fragment.viewModel as NfcDeviceConfigurationViewModel?
            val config = vm?.configuration?.value ?: return null
            val description = fragment.uiTimeoutSpinner?.selectedItem.toString()
            return config.uiTimeoutOptions?.firstOrNull { it.description == description }
        }

        /**
         * Same lookup against the show ID options; sorting the spinner does not matter here,
         * because matching is by description, not by index.
         */
        @JvmStatic
        fun findShowIdOption(fragment: NfcDeviceConfigurationFragment): NfcPropertyOption? {
            val vm = fragment.viewModel as NfcDeviceConfigurationViewModel?
            val config = vm?.configuration?.value ?: return null
            val description = fragment.multiverseShowIdSpinner?.selectedItem.toString()
            return config.mvShowIdOptions?.firstOrNull { it.description == description }
        }

        /**
         * Fills the view model from the device a LOAD_NFC_DEVICE session read. Call it on the main
         * thread before navigating to this screen, which reads the configuration at once.
         */
        @JvmStatic
        fun loadDevice(vm: NfcDeviceConfigurationViewModel, device: NfcDevice) {
            // The configuration is written first because the sync functions return early while it
            // is null, so observers that fire on the later writes find it in place.
            vm.configuration.value = device
            vm.deviceName.value = device.name
            vm.address.value = device.startAddress
            vm.mode.value = device.mode
            vm.dmxLossBehavior.value = device.dmxLossBehavior
            vm.uiTimeout.value = device.uiTimeout
            vm.uiLevel.value = device.uiLevel
            vm.mvPowerLevel.value = device.mvPowerLevel
            vm.mvShowId.value = device.mvShowId
            vm.mvShowKey.value = device.mvShowKey
        }
    }

    /**
     * Returned by getStateKey; it is an instance property, so each fragment instance holds its own
     * copy of the same text.
     */
    val STATE_KEY = "NfcDeviceConfigurationFragmentViewModelStateHash"

}
