/*
 * Drives a wizard screen that collects the settings for adding one or more devices of a chosen
 * fixture: label, start address, mode, device count, addressing scheme with its offset or gap, and
 * an optional group. State lives in an activity-scoped DeviceWizardViewModel. onViewCreated binds
 * the views and hands each input to a handler from app.ui.handlers. It also observes each view
 * model field with a companion update function, which copies the value back into its widget only
 * when the two differ. Most of those functions also call updateDevicePreview, which builds the
 * device list off the main thread and shows the issues button when labels or addresses conflict.
 * createDevices waits for the list from buildDeviceList, saves it on a worker thread and navigates
 * to the devices view.
 */
package com.zenlabex.setlight.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import app.base.AddressEvent
import app.base.BlockRangeProvider
import app.base.ConflictType
import app.base.IssuesManager
import app.base.IntRangeFilter
import app.base.NavigableFragment
import app.base.ViewModelStateFragment
import app.base.fadeIn
import app.base.fadeOut
import app.base.hideKeyboard
import app.base.postValueIfNotEqual
import app.base.setHideKeyboardOnTouch
import app.base.setLongPressListener
import app.base.setRowHighlightOnTouch
import app.base.showIssuesDialog
import app.bridge.dto.DeviceDTO
import app.bridge.manager.DeviceRepository
import app.bridge.manager.ModelRepository
import app.model.Mode
import app.ui.handlers.WizardOffsetSpinnerListener
import app.ui.handlers.ClearOnUncheckListener
import app.ui.handlers.DeviceBatchSaver
import app.ui.handlers.DeviceWizardLabelingAction
import app.ui.handlers.DeviceAmountWatcher
import app.ui.handlers.WizardAddressWatcher
import app.ui.handlers.NavigateToParametersAction
import app.ui.handlers.GapSpinnerListener
import app.ui.handlers.RdmLabelWatcher
import app.ui.handlers.GroupNameWatcher
import app.ui.handlers.WizardActionClickListener
import app.ui.handlers.WizardModeSpinnerListener
import app.ui.handlers.WizardAddressingSpinnerListener
import app.viewmodel.DeviceWizardViewModel
import com.zenlabex.setlight.R
import com.zenlabex.setlight.view.ETCFormSubmitSection
import com.zenlabex.setlight.view.ETCImageButton
import com.zenlabex.setlight.view.ETCOneButtonToolbar
import com.zenlabex.setlight.view.ETCSpinner
import com.zenlabex.setlight.view.ETCSpinnerRow
import com.zenlabex.setlight.view.ETCSwitch
import com.zenlabex.setlight.view.ETCTextInputEditText
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future

class DeviceWizardFragment : ViewModelStateFragment(), NavigableFragment {

    /**
     * Key reported to the ViewModelStateFragment base class through getStateKey.
     */
    val viewModelStateHashKey: String = "DeviceWizardFragmentViewModelStateHash"

    /**
     * Every view reference stays null until onViewCreated binds it, and uses go through safe
     * calls, so a view id that is not found only skips the steps that touch that view.
     */
    var toolbar: ETCOneButtonToolbar? = null
    var issuesButton: ETCImageButton? = null
    var createButton: Button? = null

    var rdmLabelRow: LinearLayout? = null
    var rdmLabelInput: ETCTextInputEditText? = null

    var labelingRow: LinearLayout? = null
    var addressRow: LinearLayout? = null
    var addressInput: ETCTextInputEditText? = null
    var modeRow: ETCSpinnerRow? = null
    var modeSpinner: ETCSpinner? = null
    var parametersRow: LinearLayout? = null
    var parametersButton: Button? = null
    var footprintRow: LinearLayout? = null
    var footprintValue: TextView? = null
    var addressingRow: ETCSpinnerRow? = null
    var addressingSpinner: ETCSpinner? = null
    var addressingHint: TextView? = null
    var offsetRow: ETCSpinnerRow? = null
    @JvmField
    var offsetSpinner: ETCSpinner? = null
    var gapRow: ETCSpinnerRow? = null
    @JvmField
    var gapSpinner: ETCSpinner? = null

    var deviceAmountInput: ETCTextInputEditText? = null

    var groupSwitch: ETCSwitch? = null
    var groupNameRow: LinearLayout? = null
    @JvmField
    var groupNameInput: ETCTextInputEditText? = null

    /**
     * Holds every mode of the fixture, including blank-named ones; getSelectedMode searches this
     * array by name.
     */
    var modes: Array<Mode> = arrayOf()
    /**
     * Names shown in the mode spinner, in spinner order; every setSelection on the mode spinner
     * uses an index into this list.
     */
    var modeNames: List<String> = listOf()

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Without an attached activity nothing is bound, no listeners are set and no observers are
        // registered.
        var activity = this.activity ?: return

        toolbar = view.findViewById(R.id.deviceWizardFragment_toolbar_etcOneButtonToolbar)
        issuesButton = view.findViewById(R.id.deviceWizardFragment_issues_etcImageButton)

        val createSection: ETCFormSubmitSection? = view.findViewById(
            R.id.deviceWizardFragment_createSection_etcFormSubmitSection)
        createButton = createSection?.getButton()

        rdmLabelRow = view.findViewById(R.id.deviceWizardFragment_rdmLabelRow_linearLayout)
        rdmLabelInput = view.findViewById(R.id.deviceWizardFragment_rdmLabel_etcTextInputEditText)

        addressRow = view.findViewById(R.id.deviceWizardFragment_addressRow_linearLayout)
        addressInput = view.findViewById(R.id.deviceWizardFragment_address_etcTextInputEditText)
        labelingRow = view.findViewById(R.id.deviceWizardFragment_labelingRow_linearLayout)

        modeRow = view.findViewById(R.id.deviceWizardFragment_modeRow_etcSpinnerRow)
        modeSpinner = modeRow?.getSpinner()

        parametersRow = view.findViewById(R.id.deviceWizardFragment_parametersRow_linearLayout)
        parametersButton = view.findViewById(R.id.deviceWizardFragment_parameters_button)

        footprintRow = view.findViewById(R.id.deviceWizardFragment_footprintRow_linearLayout)
        footprintValue = view.findViewById(R.id.deviceWizardFragment_footprintValue_textView)

        addressingRow = view.findViewById(R.id.deviceWizardFragment_addressingRow_etcSpinnerRow)
        addressingSpinner = addressingRow?.getSpinner()

        addressingHint = view.findViewById(R.id.deviceWizardFragment_addressingHint_textView)

        offsetRow = view.findViewById(R.id.deviceWizardFragment_offsetRow_etcSpinnerRow)
        offsetSpinner = offsetRow?.getSpinner()

        gapRow = view.findViewById(R.id.deviceWizardFragment_gapRow_etcSpinnerRow)
        gapSpinner = gapRow?.getSpinner()

        deviceAmountInput = view.findViewById(R.id.deviceWizardFragment_deviceAmount_etcTextInputEditText)

        groupSwitch = view.findViewById(R.id.deviceWizardFragment_group_etcSwitch)
        groupNameRow = view.findViewById(R.id.deviceWizardFragment_groupNameRow_linearLayout)
        groupNameInput = view.findViewById(R.id.deviceWizardFragment_groupName_etcTextInputEditText)

        // Scoped to the activity, so the same view model instance, and with it the values entered
        // in the wizard, is shared with other fragments of that activity and outlives this
        // fragment's view.
        val vm = ViewModelProviders.of(activity).get(DeviceWizardViewModel::class.java)
        viewModel = vm

        // The screen starts with the keyboard closed and no field in the activity focused.
        view.hideKeyboard()
        activity.currentFocus?.clearFocus()

        // Touches on the scroll area and on its content close the keyboard.
        view.findViewById<ScrollView>(R.id.deviceWizardFragment_root_scrollView)?.setHideKeyboardOnTouch()

        view.findViewById<ConstraintLayout>(R.id.deviceWizardFragment_subRoot_constraintLayout)?.setHideKeyboardOnTouch()

        val fixture = vm.fixture

        // Without a fixture, the header, the amount filter, the mode list and the scheme options
        // stay unset, but the listeners and observers below are still attached.
        if (fixture != null) {

            toolbar?.getHeader()?.apply {
                text = fixture.name
                visibility = View.VISIBLE
            }

            toolbar?.button?.setOnClickListener { navigateToDevices() }

            deviceAmountInput?.apply {
                // The hint suffix shows the same 1 to 9999 bounds that the filter is given.
                filters = arrayOf(IntRangeFilter(1, 9999))
                setFocusedHintSuffix("(1-9999)")
            }

            modes = fixture.modes
            // Blank-named modes are left out of the spinner, so spinner indices line up with
            // modeNames, not with modes.
            modeNames = modes.filter { it.name.isNotBlank() }.map { it.name }
            modeSpinner?.setOptions(modeNames)

            // Restores the view model's mode in the spinner, but only when its name is among
            // modeNames.
            val selectedModeName = vm.selectedMode.value?.name
            if (selectedModeName != null && modeNames.contains(selectedModeName)) {
                modeSpinner?.setSelection(modeNames.indexOf(selectedModeName))
            }

            val c: Context? = view.context
            // Scheme options depend on start address, footprint and device count, so they are
            // built here only when an address and an amount are already stored; otherwise
            // updateAddressingOptions fills them once those values arrive.
            if (c != null && vm.address.value != null && vm.deviceAmount.value != null) {

                val dmxStart: Int = vm.address.value!!
                val fixtureSize: Int = vm.footprint()
                val deviceAmount: Int = vm.deviceAmount.value!!

                val schemes: List<AddressEvent> = AddressEvent.availableSchemes(dmxStart, fixtureSize, deviceAmount)
                val schemeNames: List<String> = schemes.map { it.displayName(c) }

                addressingSpinner?.setOptions(schemeNames)

                // The stored scheme, or SEQUENTIAL when none is stored, is compared by display
                // name because the spinner holds localized strings.
                val previouslySelectedScheme: String = vm.addressingScheme.value?.displayName(activity)
                    ?: AddressEvent.SEQUENTIAL.displayName(activity)
                val scheme: String? = addressingSpinner?.selectedItem?.toString()
                if (scheme != previouslySelectedScheme) {
                    addressingSpinner?.setSelection(schemeNames.indexOf(previouslySelectedScheme))
                }

                // Runs after the selection so that the hint describes the scheme that is shown.
                updateAddressingHint()
            }
        }

        val deviceModel: DeviceRepository = DeviceRepository.getInstance()

        // Every change in the stored device list recomputes the preview and its conflict check.
        deviceModel.devicesLiveData.observe(this, Observer { refreshDevices(this) })

        // With no named mode, the mode row is hidden from the start.
        if (modeNames.isEmpty()) {
            modeRow?.visibility = View.GONE
        }

        // The row is hidden when the first mode has no parameter templates or there is no selected
        // mode.
        val paramCount: Int? = vm.selectedMode.value?.templates?.firstOrNull()?.parameters?.size
        if (paramCount == null || paramCount == 0) {

            parametersRow?.visibility = View.GONE
        }

        // A fixture with a zero footprint has no start address to enter.
        if (vm.footprint() == 0) {
            addressRow?.visibility = View.GONE
        }

        // Same instance as vm, cast again as nullable; the handlers below take it in this form.
        val wizardViewModel: DeviceWizardViewModel? = viewModel as DeviceWizardViewModel?

        createButton?.setOnClickListener(WizardActionClickListener(this))

        // User edits reach the view model through these handlers; the observers further down push
        // view model changes back into the widgets.
        rdmLabelInput?.addTextChangedListener(RdmLabelWatcher(wizardViewModel))

        addressInput?.addTextChangedListener(WizardAddressWatcher(wizardViewModel))

        labelingRow?.let { row: LinearLayout ->
            row.setLongPressListener(DeviceWizardLabelingAction(this)) }
        labelingRow?.setRowHighlightOnTouch()

        modeSpinner?.setOnItemSelectedListener(WizardModeSpinnerListener(this, wizardViewModel))

        deviceAmountInput?.addTextChangedListener(DeviceAmountWatcher(wizardViewModel))

        parametersRow?.setLongPressListener(NavigateToParametersAction(this, wizardViewModel))
        parametersRow?.setRowHighlightOnTouch()

        addressingSpinner?.setOnItemSelectedListener(WizardAddressingSpinnerListener(this, wizardViewModel))

        offsetSpinner?.setOnItemSelectedListener(WizardOffsetSpinnerListener(this, wizardViewModel))

        gapSpinner?.setOnItemSelectedListener(GapSpinnerListener(this, wizardViewModel))

        groupSwitch?.setOnCheckedChangeListener(ClearOnUncheckListener(this, wizardViewModel))

        groupNameInput?.addTextChangedListener(GroupNameWatcher(wizardViewModel))

        // A LiveData observer also receives the current value once the fragment is started. Each
        // update function therefore runs once for a field that already holds a value, as well as
        // on every later change.
        wizardViewModel?.rdmLabel?.observe(this, Observer { updateRdmLabelUi(this) })

        wizardViewModel?.address?.observe(this, Observer { updateAddressField(this) })

        wizardViewModel?.selectedMode?.observe(this, Observer { updateModeUi(this) })

        wizardViewModel?.deviceAmount?.observe(this, Observer { updateDeviceAmountUi(this) })

        wizardViewModel?.addressingScheme?.observe(this, Observer { updateAddressingUi(this) })

        wizardViewModel?.offset?.observe(this, Observer { updateOffsetUi(this) })

        wizardViewModel?.gap?.observe(this, Observer { updateGapUi(this) })

        wizardViewModel?.group?.observe(this, Observer { updateGroupUi(this) })

        wizardViewModel?.groupName?.observe(this, Observer { updateGroupNameUi(this) })
    }

    override fun getStateKey(): String {
        return viewModelStateHashKey
    }

    override fun onViewModelReady() { }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {

        // Defines the xml file for the fragment
        return inflater.inflate(R.layout.fragment_device_wizard, container, false)
    }

    override fun onStart() { super.onStart() }

    /**
     * Builds the devices the wizard would create on a new single-thread executor and returns a
     * Future for the list; callers block on get(). The list comes back empty when the fixture
     * model cannot be found or imported, or when none of its personalities has the dcid of the
     * selected mode's first template.
     */
    fun buildDeviceList(): Future<ArrayList<DeviceDTO>> {

        val vm = viewModel as DeviceWizardViewModel?

        val modelRepository = ModelRepository.getInstance()

        val callable = Callable<ArrayList<DeviceDTO>> {

            val deviceDTOs: ArrayList<DeviceDTO> = ArrayList()

            // Missing ids fall back to 0 before the model lookup.
            val manufacturerId: Short = vm?.manufacturerId ?: 0
            val modelId: Short = vm?.fixture?.model ?: 0
            val fixtureRecord = modelRepository.findOrImportModel(manufacturerId, modelId)
                ?: return@Callable deviceDTOs

            // The spinner's current text takes precedence over the stored mode; the stored mode is
            // used only when no mode carries that name.
            val selectedMode = getSelectedMode(this) ?: vm?.selectedMode?.value

            val selectedDcid: String = selectedMode?.templates?.firstOrNull()?.dcid ?: ""

            val mode = modelRepository.personalityRepository.getPersonalities(fixtureRecord.key)
                .firstOrNull { personality -> personality.dcid == selectedDcid }
                ?: return@Callable deviceDTOs

            // Defaults used when the view model holds nothing: start address 1, footprint 1, an
            // offset equal to the footprint, gap 0, label start index 1, auto-numbering on and one
            // device.
            val dmxStartAddress: Int = vm?.address?.value ?: 1
            val fixtureSize: Int = vm?.footprint() ?: 1
            val dmxOffset: Int? = vm?.offset?.value ?: vm?.footprint()
            val gapSize: Int = vm?.gap?.value ?: 0

            val rdmLabel: String = vm?.rdmLabel?.value ?: ""
            val rdmStartAddress: Int = vm?.autoNumberStartIndex?.value ?: 1
            val autoNumber: Boolean = vm?.autoNumber?.value ?: true

            val dmxAmount: Int = vm?.deviceAmount?.value ?: 1

            // Computed once for the whole batch; the loop below uses only its trimmedRdmLabel.
            val labelSpaces: LabelingFragment.LabelPreview = LabelingFragment.buildLabelPreview(rdmLabel,
                rdmStartAddress, dmxAmount)

            // Read once before the loop, so every device in the batch uses the same scheme.
            val addressingScheme: AddressEvent? = getAddressingScheme()

            var runningDmxAddress = dmxStartAddress

            for (offsetMultiplier in 1..dmxAmount) {

                // Label numbers count up from the start index: with start index 5 and three
                // devices, the suffixes are 5, 6 and 7.
                val incrementRdmAddress = rdmStartAddress + offsetMultiplier - 1
                // For a single device, or with auto-numbering off, every device keeps the entered
                // label unchanged.
                val rdmLabelSpaceString: String = if (autoNumber && dmxAmount > 1) {
                    "${labelSpaces.trimmedRdmLabel}${incrementRdmAddress}"
                } else {
                    rdmLabel
                }

                // A zero footprint puts every device at address 0. Otherwise the first device
                // takes the start address, as does every device when no scheme is selected. Each
                // later device is derived from the address of the device before it, so the order
                // of the loop matters.
                if (fixtureSize == 0) {
                    runningDmxAddress = 0
                } else if (offsetMultiplier == 1 || addressingScheme == null) {
                    runningDmxAddress = dmxStartAddress
                } else {
                    runningDmxAddress = BlockRangeProvider.nextAddress(runningDmxAddress, fixtureSize,
                        addressingScheme, dmxOffset, gapSize)
                }

                // The running address is narrowed to Short for the DTO.
                deviceDTOs.add(DeviceDTO(0L, fixtureRecord.key, mode.key, null,
                    rdmLabelSpaceString, runningDmxAddress.toShort(), null))
            }

            deviceDTOs
        }

        val executor = Executors.newSingleThreadExecutor()

        // shutdown lets the submitted task finish and then ends the executor's thread; the caller
        // keeps only the Future.
        return executor.submit(callable).also { executor.shutdown() }
    }

    /**
     * Maps the addressing spinner's text back to a scheme by comparing it with each of the five
     * localized scheme names. Returns null when the fragment has no view, nothing is selected, or
     * the text matches none of those names.
     */
    fun getAddressingScheme(): AddressEvent? {

        val c: Context = view?.context ?: return null
        val value: String = addressingSpinner?.selectedItem?.toString() ?: ""

        return when {
            value == c.getString(R.string.ADDRESSING_SAME) ->
                AddressEvent.SAME
            value == c.getString(R.string.ADDRESSING_SEQUENTIAL) ->
                AddressEvent.SEQUENTIAL
            value == c.getString(R.string.ADDRESSING_OFFSET) ->
                AddressEvent.OFFSET
            value == c.getString(R.string.ADDRESSING_ROUNDED_UP) ->
                AddressEvent.ROUNDED_UP
            value == c.getString(R.string.ADDRESSING_GAP) ->
                AddressEvent.GAP
            else ->
                null
        }
    }

    companion object {

        val defaultAddressingScheme: AddressEvent = AddressEvent.SEQUENTIAL

        /**
         * Observer target for the stored device list; it only recomputes the preview.
         */
        fun refreshDevices(fragment: DeviceWizardFragment) {

            fragment.updateDevicePreview()
        }

        /**
         * Runs when the selected mode changes. It syncs the mode spinner, then re-derives what
         * depends on the footprint: the address range and the scheme, offset and gap options. It
         * then updates the parameter count and footprint display, and finally the preview.
         */
        @JvmStatic
        fun updateModeUi(fragment: DeviceWizardFragment) {

            val vm: DeviceWizardViewModel? = fragment.viewModel as DeviceWizardViewModel?
            val fixture: Mode? = vm?.selectedMode?.value ?: fragment.modes.firstOrNull()

            if (fixture != null) {
                // The spinner only holds named modes, so a mode missing from modeNames leaves the
                // selection as it is.
                if (fragment.modeNames.contains(fixture.name)) {
                    if (fragment.modeSpinner?.selectedItem != fixture.name) {
                        fragment.modeSpinner?.setSelection(fragment.modeNames
                            .indexOf(fixture.name))
                    }
                }
            }

            // Resets the address field's allowed range, and possibly its value, for the new mode's
            // footprint.
            fragment.updateAddressRange()
            fragment.updateAddressingOptions()

            val wizardViewModel = fragment.viewModel as DeviceWizardViewModel?

            val paramCount = wizardViewModel?.selectedMode?.value?.templates?.firstOrNull()?.parameters?.size
            // The parameters button shows how many parameters the mode's first template has; a
            // count of zero, or no template at all, fades the row out.
            if (paramCount != null && paramCount > 0) {
                fragment.parametersButton?.text = paramCount.toString()
                fragment.parametersRow?.fadeIn()
            } else {
                fragment.parametersRow?.fadeOut()
            }

            val modeToDisplay = wizardViewModel?.selectedMode?.value
            // The footprint row mirrors the first template's footprint; with no selected mode, the
            // row keeps its current visibility.
            if (modeToDisplay != null) {
                val modeTemplate = modeToDisplay.templates.firstOrNull()
                if (modeTemplate != null) {
                    fragment.footprintRow?.visibility = View.VISIBLE
                    fragment.footprintValue?.text = modeToDisplay.templates.firstOrNull()?.footprint.toString()
                } else {
                    fragment.footprintRow?.visibility = View.GONE
                }
            }

            fragment.updateAddressingOptions()
            fragment.updateDevicePreview()
        }

        fun updateAddressField(fragment: DeviceWizardFragment) {

            val vm: DeviceWizardViewModel? = fragment.viewModel as DeviceWizardViewModel?

            fragment.updateNextButtonEnabled()

            // The create button is re-evaluated before this early return, so a cleared address
            // updates the button even though the field and the options are left alone.
            val newTextValue: Int = vm?.address?.value ?: return

            // setText fires the field's text watchers, so the field is written only when its text
            // differs from the stored value.
            if (fragment.addressInput?.text?.toString() != newTextValue.toString()) {
                fragment.addressInput?.setText(newTextValue.toString())
            }

            fragment.updateAddressRange()
            fragment.updateAddressingOptions()
            fragment.updateDevicePreview()
        }

        /**
         * Syncs the addressing spinner with the stored scheme, using SEQUENTIAL when none is
         * stored. It then shows the offset row for OFFSET or the gap row for GAP, and hides both
         * rows for any other scheme.
         */
        @JvmStatic
        fun updateAddressingUi(fragment: DeviceWizardFragment) {

            val vm = fragment.viewModel as DeviceWizardViewModel?
            val c = fragment.view?.context ?: return
            val newTextValue = vm?.addressingScheme?.value ?: AddressEvent.SEQUENTIAL
            val stringValue: String = newTextValue.displayName(c)

            // A scheme that is not among the current options leaves the spinner unchanged.
            if (fragment.addressingSpinner?.options?.contains(stringValue) == true) {
                if (fragment.addressingSpinner?.selectedItem != stringValue) {
                    fragment.addressingSpinner?.setSelection(fragment
                        .addressingSpinner?.options?.indexOf(stringValue) ?: 0)
                }
            }

            fragment.updateAddressingHint()

            if (newTextValue == AddressEvent.OFFSET) {
                // Options are rebuilt before selecting, so the lookup below searches the fresh
                // list.
                fragment.updateOffsetOptions()

                // With no stored offset, the option equal to the footprint is selected; that is
                // the smallest offset updateOffsetOptions offers.
                val index: Int? = vm?.offset?.value ?: vm?.footprint()

                fragment.offsetSpinner?.setSelection(fragment.offsetSpinner?.options?.indexOf(index.toString()) ?: 0)

                // The row fades in only when neither row is showing; when switching over from the
                // gap row, the swap is immediate and not animated.
                if (fragment.offsetRow?.visibility == View.GONE && fragment.gapRow?.visibility == View.GONE) {
                    fragment.offsetRow?.fadeIn()
                } else {
                    fragment.gapRow?.visibility = View.GONE
                    fragment.offsetRow?.visibility = View.VISIBLE
                }

            } else if (newTextValue == AddressEvent.GAP) {
                fragment.updateGapOptions()

                // With no stored gap, the option for 0 is looked up.
                val index: Int = vm?.gap?.value ?: 0

                fragment.gapSpinner?.setSelection(fragment.gapSpinner?.options?.indexOf(index.toString()) ?: 0)

                if (fragment.offsetRow?.visibility == View.GONE && fragment.gapRow?.visibility == View.GONE) {
                    fragment.gapRow?.fadeIn()
                } else {
                    fragment.gapRow?.visibility = View.VISIBLE
                    fragment.offsetRow?.visibility = View.GONE
                }

            } else {
                // Schemes other than OFFSET and GAP take no extra value, so both rows fade out.
                fragment.offsetRow?.fadeOut()
                fragment.gapRow?.fadeOut()
            }

            fragment.updateDevicePreview()
        }

        /**
         * Syncs the amount field, then swaps the single-device label row for the labeling and
         * addressing rows once more than one device is requested.
         */
        fun updateDeviceAmountUi(fragment: DeviceWizardFragment) {

            val vm = fragment.viewModel as DeviceWizardViewModel?

            fragment.updateNextButtonEnabled()

            val newVmAmountValue: Int = vm?.deviceAmount?.value ?: return
            val stringValue: String = newVmAmountValue.toString()

            if (fragment.deviceAmountInput?.text?.toString() != stringValue) {
                fragment.deviceAmountInput?.setText(stringValue)
            }

            // Amounts of 0 or 1 count as a single device: 1 shows rdmLabelRow and hides the
            // addressing rows, while 2 shows labelingRow and rebuilds the scheme options.
            val lessThanTwo: Boolean = newVmAmountValue <= 1

            if (lessThanTwo) {
                fragment.rdmLabelRow?.visibility = View.VISIBLE
                fragment.labelingRow?.visibility = View.GONE
                fragment.addressingRow?.fadeOut()
                fragment.addressingHint?.fadeOut()
            } else {
                fragment.rdmLabelRow?.visibility = View.GONE
                fragment.labelingRow?.visibility = View.VISIBLE
                fragment.addressingRow?.fadeIn()
                fragment.addressingHint?.fadeIn()
                // Scheme options depend on the device count, so they are rebuilt each time the
                // amount is above one.
                fragment.updateAddressingOptions()
            }

            fragment.updateDevicePreview()
        }

        /**
         * Shows a stored offset in the spinner when it is one of the current options, then
         * refreshes the preview.
         */
        fun updateOffsetUi(fragment: DeviceWizardFragment) {

            val vm = fragment.viewModel as DeviceWizardViewModel?

            val newTextValue: Int = vm?.offset?.value ?: return
            val stringValue: String = newTextValue.toString()

            if (fragment.offsetSpinner?.options?.contains(stringValue) == true) {
                if (fragment.offsetSpinner?.selectedItem != stringValue) {
                    fragment.offsetSpinner?.setSelection(fragment
                        .offsetSpinner?.options?.indexOf(stringValue) ?: 0)
                }
            }

            fragment.updateDevicePreview()
        }

        /**
         * Shows a stored gap in the spinner when it is one of the current options, then refreshes
         * the preview.
         */
        fun updateGapUi(fragment: DeviceWizardFragment) {

            val vm = fragment.viewModel as DeviceWizardViewModel?

            val newTextValue: Int = vm?.gap?.value ?: return
            val stringValue: String = newTextValue.toString()

            if (fragment.gapSpinner?.options?.contains(stringValue) == true) {
                if (fragment.gapSpinner?.selectedItem != stringValue) {
                    fragment.gapSpinner?.setSelection(fragment
                        .gapSpinner?.options?.indexOf(stringValue) ?: 0)
                }
            }

            fragment.updateDevicePreview()
        }

        /**
         * Copies the stored label into the field, treating a missing label as empty, then
         * re-checks the create button and the preview.
         */
        fun updateRdmLabelUi(fragment: DeviceWizardFragment) {

            val vm: DeviceWizardViewModel? = fragment.viewModel as DeviceWizardViewModel?

            val newTextValue: String = vm?.rdmLabel?.value ?: ""

            if (fragment.rdmLabelInput?.text?.toString() != newTextValue) {
                fragment.rdmLabelInput?.setText(newTextValue)
            }

            fragment.updateNextButtonEnabled()
            fragment.updateDevicePreview()
        }

        /**
         * Syncs the switch with the stored group flag, treating a missing flag as off, and shows
         * the group name row only while grouping is on.
         */
        @JvmStatic
        fun updateGroupUi(fragment: DeviceWizardFragment) {

            val vm: DeviceWizardViewModel? = fragment.viewModel as DeviceWizardViewModel?

            fragment.updateNextButtonEnabled()

            val newTextValue: Boolean = vm?.group?.value ?: false

            // Setting isChecked fires the switch's change listener, so it is set only when the two
            // values differ.
            if (fragment.groupSwitch?.isChecked != newTextValue) {
                fragment.groupSwitch?.isChecked = newTextValue
            }

            if (newTextValue) {
                fragment.groupNameRow?.fadeIn()
            } else {
                fragment.groupNameRow?.fadeOut()
            }
        }

        /**
         * Copies the stored group name into the field and re-checks the create button; this update
         * does not touch the preview.
         */
        fun updateGroupNameUi(fragment: DeviceWizardFragment) {

            val vm = fragment.viewModel as DeviceWizardViewModel?

            fragment.updateNextButtonEnabled()

            val newTextValue: String = vm?.groupName?.value ?: ""

            if (fragment.groupNameInput?.text.toString() != newTextValue) {
                fragment.groupNameInput?.setText(newTextValue)
            }
        }

        /**
         * Java-callable wrapper; updateDevicePreview also obtains its list through this function.
         */
        @JvmStatic
        fun getDeviceListFuture(fragment: DeviceWizardFragment): Future<ArrayList<DeviceDTO>> {
            return fragment.buildDeviceList()
        }

        @JvmStatic
        fun getAddressingSchemeOf(fragment: DeviceWizardFragment): AddressEvent? {
            return fragment.getAddressingScheme()
        }

        /**
         * Returns the mode whose name equals the spinner's selected text; when names repeat, the
         * first match wins.
         */
        @JvmStatic
        fun getSelectedMode(fragment: DeviceWizardFragment): Mode? {
            val selectedName: String = fragment.modeSpinner?.selectedItem.toString()
            var fixture: Mode? = null

            for (f in fragment.modes) {
                // Matching is by the spinner's text; when nothing matches, null is returned and
                // callers fall back to the view model's selected mode.
                if (f.name == selectedName) {
                    fixture = f
                    break
                }
            }

            return fixture
        }

        /**
         * Blocks the calling thread until the device list is built, then hands the list to
         * DeviceBatchSaver on a separate single-thread executor. It navigates to the devices view
         * without waiting for the save to finish.
         */
        @JvmStatic
        fun createDevices(fragment: DeviceWizardFragment) {

            val vm: DeviceWizardViewModel? = fragment.viewModel as DeviceWizardViewModel?
            val listOfDevices: ArrayList<DeviceDTO> = fragment.buildDeviceList().get()

            val executor = Executors.newSingleThreadExecutor()
            executor.execute(DeviceBatchSaver(vm, listOfDevices))
            executor.shutdown()

            fragment.findNavController().navigate(R.id.action_deviceWizard_to_devicesView, null)
        }

    }

    /**
     * Shows the address row only when the footprint is above zero, counting a missing view model
     * as footprint 1. It also limits the address input to start addresses that leave room for the
     * whole footprint.
     */
    fun updateAddressRange() {

        val vm = viewModel as DeviceWizardViewModel?

        val hasAddress = (vm?.footprint() ?: 1) > 0

        if (hasAddress) {
            addressRow?.fadeIn()
        } else {
            addressRow?.fadeOut()

            // A fixture with no footprint gets address 0 posted to the view model, and the range
            // filter is left as it was.
            vm?.address?.let { data -> data.postValueIfNotEqual(0) }
            return
        }

        // Highest start address still leaves room for the whole footprint
        val range = IntRange(BlockRangeProvider.dmxRange.first,
            BlockRangeProvider.dmxRange.last - (vm?.footprint() ?: 1) + 1)

        // With a dmxRange of 1..512 and a footprint of 16, the range is 1..497, so a device
        // starting at 497 ends at 512.
        addressInput?.apply {
            setFocusedHintSuffix("(${range.first}-${range.last})")

            filters = arrayOf(IntRangeFilter(range.first, range.last))
        }

        // Clamps the stored address into the range: with range 1..497, a stored 510 becomes 497,
        // and a missing address becomes 1.
        val textValue = vm?.address?.value ?: 1
        val potentialNewTextValue: Int = when {
            textValue > range.last -> {
                range.last
            }
            textValue < range.first -> {
                range.first
            }
            else -> {
                textValue
            }
        }

        // The clamped value goes into the input field, not directly into the view model, and
        // nothing is written when the stored address already equals it.
        if (vm?.address?.value == null || vm?.address?.value != potentialNewTextValue) {
            addressInput?.setText(potentialNewTextValue.toString())
        }
    }

    /**
     * Rebuilds the scheme options for the current start address, footprint and device count,
     * keeping the user's choice when it is still offered. It does nothing until a context, the
     * view model, an address and an amount are all present.
     */
    fun updateAddressingOptions() {

        val vm: DeviceWizardViewModel? = viewModel as DeviceWizardViewModel?
        val c = this.context ?: return

        if (vm == null) {
            return
        }

        val dmxStart: Int = vm.address.value ?: return

        val deviceAmount: Int = vm.deviceAmount.value ?: return

        val fixtureSize: Int = vm.footprint()

        val schemes: List<AddressEvent> = AddressEvent
            .availableSchemes(dmxStart, fixtureSize, deviceAmount)

        val schemeNames: List<String> = schemes.map { it.displayName(c) }

        // Captured before setOptions replaces the list, so the previous choice can be found again
        // by name.
        val selectedSchemeName = addressingSpinner?.selectedItem

        addressingSpinner?.setOptions(schemeNames)

        if (selectedSchemeName != null && schemeNames.contains(selectedSchemeName.toString())) {

            addressingSpinner?.setSelection(schemeNames.indexOf(selectedSchemeName.toString()))
        } else {
            // When the previous choice is no longer offered, OFFSET is preferred if it is
            // available, otherwise SAME.
            val defaultIndex: Int = schemes.indexOf(
                if (schemes.contains(AddressEvent.OFFSET)) AddressEvent.OFFSET else AddressEvent.SAME)
            addressingSpinner?.setSelection(defaultIndex)
        }

        // Updated after the selection has settled, so the hint describes the scheme now shown.
        updateAddressingHint()

        val scheme: String = addressingSpinner?.selectedItem.toString()

        // Same text-to-scheme mapping as getAddressingScheme, applied to the newly selected item.
        val selectedScheme: AddressEvent? = when (scheme) {
            c.getString(R.string.ADDRESSING_SAME) -> AddressEvent.SAME
            c.getString(R.string.ADDRESSING_SEQUENTIAL) -> AddressEvent.SEQUENTIAL
            c.getString(R.string.ADDRESSING_OFFSET) -> AddressEvent.OFFSET
            c.getString(R.string.ADDRESSING_ROUNDED_UP) -> AddressEvent.ROUNDED_UP
            c.getString(R.string.ADDRESSING_GAP) -> AddressEvent.GAP
            else -> null
        }

        // A zero footprint hides the addressing row even when options were built.
        if (vm.footprint() <= 0) {
            addressingRow?.fadeOut()
        }

        // Only the sub-options of the selected scheme are rebuilt.
        if (selectedScheme == AddressEvent.OFFSET) {
            updateOffsetOptions()
        } else if (selectedScheme == AddressEvent.GAP) {
            updateGapOptions()
        }
    }

    /**
     * Fills the gap spinner with the values AddressEvent.gapOptions returns for the current
     * amount, start address and footprint; a null result leaves the spinner empty. The previous
     * gap stays selected if it is still offered, otherwise the last option is selected.
     */
    fun updateGapOptions() {

        val vm: DeviceWizardViewModel? = viewModel as DeviceWizardViewModel?

        if (vm != null) {

            val startDmxAddress = vm.address.value ?: return
            val amount = vm.deviceAmount.value ?: return
            val fixtureSize: Int = vm.footprint()

            val nextAvailableAddress = AddressEvent
                .gapOptions(amount, startDmxAddress, fixtureSize)

            val scheme: List<String> = nextAvailableAddress?.map { it.toString() } ?: listOf()

            val selectedValue = gapSpinner?.selectedItem

            gapSpinner?.setOptions(scheme)

            if (selectedValue != null && scheme.contains(selectedValue.toString())) {
                gapSpinner?.setSelection(scheme.indexOf(selectedValue.toString()))
            } else {
                gapSpinner?.setSelection(scheme.lastIndex)
            }

            val free: Int = vm.footprint()

            if (free <= 0) {
                gapRow?.fadeOut()
            }
        }
    }

    /**
     * Fills the offset spinner with every offset that keeps the whole batch inside dmxRange. The
     * previous offset is kept if it is still offered, otherwise the last and largest offset is
     * selected.
     */
    fun updateOffsetOptions() {

        val vm: DeviceWizardViewModel? = viewModel as DeviceWizardViewModel?

        if (vm != null) {

            val startDmxAddress = vm.address.value ?: return
            val amount = vm.deviceAmount.value ?: return
            val fixtureSize: Int = vm.footprint()

            // Offsets start at the footprint, so the device blocks never overlap; a single device
            // gets no offset choices.
            val options: IntRange? = if (amount > 1) {

                when {
                    amount == 2 -> {
                        // Highest offset that keeps the second device inside dmxRange: with a last
                        // address of 512, start 1 and footprint 10, the cutoff is 502, giving
                        // offsets 10 to 502, and the second device then spans 503 to 512.
                        val highestAddressCutoff = BlockRangeProvider.dmxRange.last - startDmxAddress - fixtureSize + 1

                        if (fixtureSize <= highestAddressCutoff) {
                            IntRange(fixtureSize, highestAddressCutoff)
                        } else {
                            null
                        }
                    }
                    // Three or more devices are offered offsets only when all of them fit back to
                    // back from the start address.
                    BlockRangeProvider.dmxRange.last - (amount * fixtureSize) - startDmxAddress + 1 >= 0 && amount > 2 -> {

                        val highestAddressCutoff = BlockRangeProvider.dmxRange.last - startDmxAddress - (fixtureSize * 2)

                        // Integer division rounds down: with a last address of 512, start 1,
                        // footprint 10 and three devices, the cutoff is 491 and the highest offset
                        // is (491 - 10) / 2 = 240, so offsets run from 10 to 240.
                        val highestOffsetPossible = (highestAddressCutoff - (fixtureSize * (amount - 2))) / (amount - 2 + 1)

                        IntRange(fixtureSize, highestOffsetPossible)
                    }
                    else -> {
                        null
                    }
                }
            } else {
                null
            }

            val scheme: List<String> = options?.map { it.toString() } ?: listOf()

            val chosenGap = offsetSpinner?.selectedItem

            offsetSpinner?.setOptions(scheme)

            if (chosenGap != null && scheme.contains(chosenGap.toString())) {
                offsetSpinner?.setSelection(scheme.indexOf(chosenGap.toString()))
            } else {
                offsetSpinner?.setSelection(scheme.lastIndex)
            }

            val free: Int = vm.footprint()

            if (free <= 0) {
                offsetRow?.fadeOut()
            }
        }
    }

    /**
     * Shows the hint of the scheme selected in the spinner, and leaves the old text when there is
     * no context or no recognized scheme.
     */
    fun updateAddressingHint() {
        val c: Context = this.context ?: return
        val selection: AddressEvent = getAddressingScheme() ?: return
        val addressingHelpString: String = selection.hint(c)

        addressingHint?.text = addressingHelpString
    }

    /**
     * Enables the create button only when all five checks pass.
     */
    fun updateNextButtonEnabled() {
        val vm: DeviceWizardViewModel? = viewModel as DeviceWizardViewModel?

        // A fixture without a footprint needs no address
        val addressValid: Boolean = if (vm == null || vm.footprint() != 0) {
            vm?.address?.value != null
        } else {
            true
        }

        val amountValid: Boolean = vm?.deviceAmount?.value != null

        // An empty label passes only for more than one device with auto-numbering on and a start
        // index set. For example, three devices with a blank label numbered from 1 pass, while a
        // single device with a blank label fails.
        val labelValid: Boolean = if (vm?.rdmLabel?.value?.isNotEmpty() == true) {
            true
        } else if ((vm?.deviceAmount?.value ?: 1) > 1) {
            vm?.autoNumber?.value == true && vm?.autoNumberStartIndex?.value != null
        } else {
            false
        }

        // Auto-numbering without a start index blocks creation even when a label is entered.
        val autoNumberValid: Boolean =
            !(vm?.autoNumber?.value == true && vm?.autoNumberStartIndex?.value == null)

        // With grouping on, a non-empty group name is required.
        val groupValid: Boolean = if (vm?.group?.value == true) {
            vm?.groupName?.value?.isNotEmpty() == true
        } else {
            true
        }

        createButton?.isEnabled = addressValid && amountValid && labelValid && autoNumberValid && groupValid
    }

    /**
     * Target of the toolbar button: returns to the featured fixtures list when the view model's
     * featured flag is true, otherwise to the fixtures list.
     */
    override fun navigateToDevices() {

        val vm: DeviceWizardViewModel? = viewModel as DeviceWizardViewModel?

        if (vm?.featured == true) {
            findNavController().navigate(R.id.action_deviceWizard_to_featuredFixtures, null)
        } else {
            findNavController().navigate(R.id.action_deviceWizard_to_fixtures, null)
        }
    }

    /**
     * Recomputes the preview on a worker thread. It waits for buildDeviceList, which runs on a
     * second executor, and then checks the resulting labels and start addresses for conflicts,
     * passing empty sets as the remaining IssuesManager arguments.
     */
    fun updateDevicePreview() {
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {

            val future = getDeviceListFuture(this)

            val previewDevices: ArrayList<DeviceDTO> = future.get()

            val cachedRdmLabels: List<String> = previewDevices.map { it.label }.toList()
            val cachedDmxAddresses: List<Short> = previewDevices.map { it.startAddress }.toList()

            val fixtureSize: Int = (viewModel as DeviceWizardViewModel).footprint()

            var issueMarkers: Set<ConflictType> = setOf()

            val c = IssuesManager.getInstance()

            if (c.hasLabelConflicts(cachedRdmLabels, emptySet(), emptySet())) {
                issueMarkers += ConflictType.LABEL
            }

            if (c.hasAddressConflicts(cachedDmxAddresses, fixtureSize, emptySet())) {
                issueMarkers += ConflictType.DMX
            }

            // Visibility changes are posted to the UI thread because this block runs on the
            // executor's thread.
            if (issueMarkers.isNotEmpty()) {
                activity?.runOnUiThread {
                    issuesButton?.visibility = View.VISIBLE
                }
                // The dialog receives the conflict types found in this pass.
                issuesButton?.setOnClickListener {
                    issuesButton?.hideKeyboard()
                    activity?.showIssuesDialog(issueMarkers)
                }
            } else {
                activity?.runOnUiThread {
                    // INVISIBLE keeps the button's space in the layout when there are no
                    // conflicts.
                    issuesButton?.visibility = View.INVISIBLE
                }
            }
        }
        // shutdown does not wait, so the preview task runs on after this method returns.
        executor.shutdown()
    }
}
