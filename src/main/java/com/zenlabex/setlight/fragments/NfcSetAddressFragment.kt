/*
 * Lets the user pick a fixture mode, a start address and an addressing scheme, then starts an NFC
 * session with step SET_DMX_ADDRESS and advances the start address when that step completes. All
 * state lives in the NfcSetAddressViewModel scoped to the activity. Spinner listeners and the text
 * watcher push user edits into it, and LiveData observers call the companion's static callbacks to
 * push values back into the views. A start address change flows through updateAddressField, then
 * updateAddressRange, then populateAddressingSpinner, which fills the offset or gap spinner for
 * the selected scheme. onViewCreated must run first, because it assigns the view model and every
 * view reference the other methods reach through null-safe calls.
 */
package com.zenlabex.setlight.fragments

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import app.base.AddressEvent
import app.base.BlockRangeProvider
import app.base.IntRangeFilter
import app.base.NavigableFragment
import app.base.ViewModelStateFragment
import app.base.fadeIn
import app.base.fadeOut
import app.base.hideKeyboard
import app.base.postValueIfNotEqual
import app.base.setHideKeyboardOnTouch
import app.garlaren.model.CflManufacturerRepository
import app.model.Mode
import app.nfc.NfcGuard
import app.nfc.NfcTagManager
import app.nfc.model.NfcDevice
import app.nfc2.NfcSession
import app.nfc2.NfcSessionDelegate
import app.nfc2.NfcSessionManager
import app.nfc2.NfcSessionStep
import app.ui.handlers.AddressObserver
import app.ui.handlers.NfcAddressingSchemeSpinnerListener
import app.ui.handlers.NfcAddressingSchemeObserver
import app.ui.handlers.NfcAddressModeSpinnerListener
import app.ui.handlers.NfcAddressOffsetSpinnerListener
import app.ui.handlers.NfcAddressGapSpinnerListener
import app.ui.handlers.NfcChannelTextWatcher
import app.viewmodel.NfcSetAddressViewModel
import com.zenlabex.setlight.R
import com.zenlabex.setlight.view.ETCFormSubmitSection
import com.zenlabex.setlight.view.ETCOneButtonToolbar
import com.zenlabex.setlight.view.ETCSpinner
import com.zenlabex.setlight.view.ETCSpinnerRow
import com.zenlabex.setlight.view.ETCTextInputEditText

class NfcSetAddressFragment : ViewModelStateFragment(), NfcSessionDelegate, NavigableFragment {
    /**
     * The key is the class's simple name plus a fixed suffix, e.g.
     * "NfcSetAddressFragmentViewModelStateHash", so it is the same for every instance of this
     * fragment.
     */
    private val viewModelStateHash = "${this.javaClass.simpleName}ViewModelStateHash"

    var toolbar: ETCOneButtonToolbar? = null
    var navButton: ImageButton? = null
    var submitButton: Button? = null
    var addressRow: LinearLayout? = null
    var addressInput: ETCTextInputEditText? = null
    var modeSpinner: ETCSpinner? = null
    var modeRow: ETCSpinnerRow? = null
    var addressingSpinner: ETCSpinner? = null
    var addressingRow: ETCSpinnerRow? = null
    var addressingHint: TextView? = null
    @JvmField var offsetSpinner: ETCSpinner? = null
    var offsetRow: ETCSpinnerRow? = null
    @JvmField var gapSpinner: ETCSpinner? = null
    var gapRow: ETCSpinnerRow? = null

    /**
     * Holds the display texts of viewModel.fixtures in the same order, so a label's index here is
     * also its spinner position; syncModeSpinner and the restore in onViewCreated rely on that.
     */
    var modeLabels: List<String> = emptyList()
    var addressingLabels: List<String> = emptyList()

    override fun getStateKey(): String = viewModelStateHash

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_nfc_set_address, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without an activity the method returns before anything is bound, so every view reference
        // stays null and the other methods quietly do nothing.
        val activity = this.activity ?: return
        // Scoping the ViewModel to the activity keeps its values across this fragment's view being
        // recreated.
        val viewModel: NfcSetAddressViewModel = ViewModelProviders.of(activity).get(NfcSetAddressViewModel::class.java)
        this.viewModel = viewModel

        // build the mode options from the Daylight and Lustr products of the ETC manufacturer
        if (viewModel.fixtures.isEmpty()) {
            var options: List<AddressOption> = emptyList()
            // A manufacturer is accepted only if both its ESTA id and its name (ignoring case)
            // match; otherwise options stays empty.
            val manufacturer = CflManufacturerRepository.get(activity).loadManufacturers()
                .firstOrNull { it.estaId == NfcTagManager.ETC_MANUFACTURER_ID.toShort() && it.name?.equals("ETC", ignoreCase = true) == true }
            if (manufacturer != null) {
                val daylight = manufacturer.fixtures.firstOrNull { it.modelId == 1025.toShort() }
                // Every daylight device except "Direct" becomes an option under its own name; the
                // two "Direct" devices get a product suffix below so their labels stay distinct.
                val daylightOptions = daylight?.devices
                    ?.filter { !it.name.equals("Direct", ignoreCase = true) }
                    ?.map { AddressOption(it.toModel(), it.name) }
                val daylightDirect = daylight?.devices
                    ?.firstOrNull { it.name.equals("Direct", ignoreCase = true) }
                    ?.let { AddressOption(it.toModel(), "${it.name} (Daylight)") }

                val lustr = manufacturer.fixtures.firstOrNull { it.modelId == 1024.toShort() }
                val lustrDirect = lustr?.devices
                    ?.firstOrNull { it.name.equals("Direct", ignoreCase = true) }
                    ?.let { AddressOption(it.toModel(), "${it.name} (Lustr)") }

                // All or nothing: if either fixture or either Direct device is missing, options
                // stays empty and the mode spinner shows no entries.
                if (daylightOptions != null && daylightDirect != null && lustrDirect != null)
                    // The order is the daylight non-Direct devices, then Daylight Direct, then
                    // Lustr Direct, so syncModeSpinner's fallback to the last fixture picks Lustr
                    // Direct.
                    options = daylightOptions + arrayOf(daylightDirect, lustrDirect)
            }
            viewModel.fixtures = options
            // Rebuilt from viewModel.fixtures further down anyway, so recreated views get the
            // labels too.
            modeLabels = options.map { it.displayText }
        }

        toolbar = view.findViewById(R.id.nfcSetAddressFragment_toolbar_etcOneButtonToolbar)
        navButton = toolbar?.button

        // The button lives inside the form submit section, and each spinner lives inside its row,
        // so they are reached through those containers.
        submitButton = view.findViewById<ETCFormSubmitSection?>(R.id.nfcSetAddressFragment_push_etcFormSubmitSection)?.button
        addressRow = view.findViewById<LinearLayout?>(R.id.nfcSetAddressFragment_addressRow_linearLayout)
        addressInput = view.findViewById<ETCTextInputEditText?>(R.id.nfcSetAddressFragment_address_etcTextInputEditText)
        modeSpinner = view.findViewById<ETCSpinnerRow?>(R.id.nfcSetAddressFragment_modeRow_etcSpinnerRow)?.spinner
        modeRow = view.findViewById(R.id.nfcSetAddressFragment_modeRow_etcSpinnerRow)
        addressingSpinner = view.findViewById<ETCSpinnerRow?>(R.id.nfcSetAddressFragment_addressingRow_etcSpinnerRow)?.spinner
        addressingRow = view.findViewById(R.id.nfcSetAddressFragment_addressingRow_etcSpinnerRow)
        addressingHint = view.findViewById<TextView?>(R.id.nfcSetAddressFragment_addressingHint_textView)
        offsetSpinner = view.findViewById<ETCSpinnerRow?>(R.id.nfcSetAddressFragment_offsetRow_etcSpinnerRow)?.spinner
        offsetRow = view.findViewById<ETCSpinnerRow?>(R.id.nfcSetAddressFragment_offsetRow_etcSpinnerRow)
        gapSpinner = view.findViewById<ETCSpinnerRow?>(R.id.nfcSetAddressFragment_gapRow_etcSpinnerRow)?.spinner
        gapRow = view.findViewById<ETCSpinnerRow?>(R.id.nfcSetAddressFragment_gapRow_etcSpinnerRow)

        // hide the keyboard on the initial view setup
        view.hideKeyboard()
        // Clearing focus as well as hiding the keyboard keeps a restored focus from reopening it.
        activity.currentFocus?.clearFocus()

        // set standardized hide keyboard on touch behavior
        view.findViewById<ScrollView?>(R.id.nfcSetAddressFragment_root_scrollView)?.also { it.setHideKeyboardOnTouch() }
        view.findViewById<ConstraintLayout?>(R.id.nfcSetAddressFragment_root_constraintLayout)?.also { it.setHideKeyboardOnTouch() }

        // set the navigate back button behavior
        navButton?.setOnClickListener { navigateToDevices() }

        // set the submit button behavior
        submitButton?.setOnClickListener {
            view.hideKeyboard()
            // The session is created only inside NfcGuard's callback, and only when a start
            // address is set; with a null address the click does nothing.
            NfcGuard.Companion.checkNfcAndRun(activity) {
                // The start address is the only value given to the session, and this fragment is
                // passed as its delegate, so onError and onStepComplete receive the result.
                viewModel.startAddress.value?.let { startAddress ->
                    NfcSessionManager.companion.getInstance().startSession(NfcSession(
                        NfcSessionStep.SET_DMX_ADDRESS, null, null,
                        startAddress, null, null, null, null, null, null, null,
                        activity,
                        this@NfcSetAddressFragment
                    ))
                }
            }
        }

        // set the mode spinner options & listeners
        modeLabels = viewModel.fixtures.map { it.displayText }
        // A stored fixture is reselected only if its label is still among the current options.
        modeSpinner?.options = modeLabels
        viewModel.selectedFixture.value?.also { fixture ->
            if (modeLabels.contains(fixture.displayText))
                modeSpinner?.setSelection(modeLabels.indexOf(fixture.displayText))
        }

        // set the addressing spinner options & listeners
        view.context?.let { context ->
            val startAddress = viewModel.startAddress.value ?: return@let
            // The addressing choices depend on both the start address and the selected mode's
            // channel count.
            val addresses = AddressEvent.Companion.getAddressingOptions(startAddress, viewModel.getSelectedChannelCount(), 2)
            addressingLabels = addresses.map { it.label(context) }
            addressingSpinner?.options = addressingLabels

            // select the current addressing scheme
            val current = (viewModel.addressingScheme.value ?: AddressEvent.SEQUENTIAL).label(activity)
            // The scheme falls back to SEQUENTIAL when unset, and the spinner is moved only if it
            // isn't already on that label.
            if (addressingSpinner?.selectedItem?.toString() != current)
                addressingSpinner?.setSelection(addressingLabels.indexOf(current))

            updateAddressingHint()
        }

        // The listeners are attached only after the spinners have been filled and their selections
        // restored.
        addressInput?.addTextChangedListener(NfcChannelTextWatcher(viewModel))
        modeSpinner?.onItemSelectedListener = NfcAddressModeSpinnerListener(this@NfcSetAddressFragment, viewModel)
        addressingSpinner?.onItemSelectedListener = NfcAddressingSchemeSpinnerListener(this@NfcSetAddressFragment, viewModel)
        offsetSpinner?.onItemSelectedListener = NfcAddressOffsetSpinnerListener(this@NfcSetAddressFragment, viewModel)
        gapSpinner?.onItemSelectedListener    = NfcAddressGapSpinnerListener(this@NfcSetAddressFragment, viewModel)

        // Each LiveData drives one callback: a start address change refreshes the field, range and
        // addressing options, while offset and gap changes only resync their spinners.
        viewModel.startAddress.observe(this@NfcSetAddressFragment, Observer { updateAddressField(this@NfcSetAddressFragment) })
        viewModel.selectedFixture.observe(this@NfcSetAddressFragment, AddressObserver(this@NfcSetAddressFragment))
        viewModel.addressingScheme.observe(this@NfcSetAddressFragment, NfcAddressingSchemeObserver(this@NfcSetAddressFragment))
        viewModel.offset.observe(this@NfcSetAddressFragment, Observer { syncOffsetSpinner(this@NfcSetAddressFragment) })
        viewModel.gap.observe(this@NfcSetAddressFragment, Observer { syncGapSpinner(this@NfcSetAddressFragment) })
    }

    override fun onViewModelReady() { }

    /**
     * Fits the allowed start addresses to the selected mode's channel count; with no view model
     * the count defaults to 1.
     */
    fun updateAddressRange() {
        val viewModel: NfcSetAddressViewModel? = this.viewModel as NfcSetAddressViewModel?
        val numChannels = viewModel?.getSelectedChannelCount() ?: 1
        if (numChannels > 0) { addressRow?.fadeIn() }
        else {
            // With zero or fewer channels the address row is hidden and the start address is set
            // to 0 instead of being validated.
            addressRow?.fadeOut()
            viewModel?.startAddress?.postValueIfNotEqual(0)
            return
        }

        // update the hint and filter according to the current valid address range to show the range.
        val addressRange = IntRange(BlockRangeProvider.addressRange.first, BlockRangeProvider.addressRange.last - numChannels + 1)
        // The range's top shrinks by channels minus one so the whole block fits; e.g. if
        // addressRange were 1..512, a 4-channel mode would allow 1..509, shown as "(1-509)".
        addressInput?.setFocusedHintSuffix("(${addressRange.first}-${addressRange.last})")
        val rangeFilter = IntRangeFilter(addressRange.first, addressRange.last)
        addressInput?.filters = arrayOf(rangeFilter)

        // check if modifying current address value.
        val address: Int = viewModel?.startAddress?.value ?: 1
        // Clamps a stored address into the range; e.g. 511 with an upper bound of 509 becomes 509,
        // and an unset address is treated as 1.
        val coercedAddress = if (address > addressRange.last) addressRange.last
            else if (address < addressRange.first) addressRange.first
            else address
        // The text is rewritten when no address is stored yet or when clamping changed it.
        if (viewModel?.startAddress?.value == null || viewModel.startAddress.value != coercedAddress)
            addressInput?.setText(coercedAddress.toString())
    }

    /**
     * Rebuilds the addressing choices for the current address and channel count, keeping the
     * user's previous choice by label when it is still offered. It then fills the offset or gap
     * spinner when that scheme ends up selected.
     */
    fun populateAddressingSpinner() {
        val context = this.context ?: return
        val viewModel = this.viewModel as NfcSetAddressViewModel? ?: return

        // populate addressing spinner values according to the channel count of the selected product
        val initialAddress = viewModel.startAddress.value ?: return
        val addresses = AddressEvent.Companion.getAddressingOptions(initialAddress, viewModel.getSelectedChannelCount(), 2)
        val addressingValues = addresses.map { it.label(context) }

        val current = addressingSpinner?.selectedItem
        addressingSpinner?.options = addressingValues

        // if the current item exists in the updated list, select the item by default to keep UI consistent
        if (current != null && addressingValues.contains(current.toString()))
            // The previous selection is matched by its label text, since the options are rebuilt
            // as new strings.
            addressingSpinner?.setSelection(addressingValues.indexOf(current.toString()))
        else {
            // if the spread() function returns OFFSET, select it;
            // otherwise, select SAME
            val default = if (addresses.contains(AddressEvent.OFFSET)) AddressEvent.OFFSET else AddressEvent.SAME
            // The labels were mapped from addresses in the same order, so an index in addresses is
            // also the spinner position.
            addressingSpinner?.setSelection(addresses.indexOf(default))
        }

        // update addressing hint text
        updateAddressingHint()

        // Turns the shown label back into a scheme by comparing it with the string resources; an
        // unknown label gives null, so neither the offset nor the gap spinner is filled.
        val selectedAddressingScheme = when (addressingSpinner?.selectedItem.toString()) {
            context.getString(R.string.ADDRESSING_SAME)       -> AddressEvent.SAME
            context.getString(R.string.ADDRESSING_SEQUENTIAL) -> AddressEvent.SEQUENTIAL
            context.getString(R.string.ADDRESSING_OFFSET)     -> AddressEvent.OFFSET
            context.getString(R.string.ADDRESSING_ROUNDED_UP) -> AddressEvent.ROUNDED_UP
            context.getString(R.string.ADDRESSING_GAP)        -> AddressEvent.GAP
            else -> null
        }

        // Only hides the row; it is shown again by other code, not here.
        if (viewModel.getSelectedChannelCount() <= 0)
            addressingRow?.fadeOut()

        if (selectedAddressingScheme == AddressEvent.OFFSET)
            populateOffsetSpinner()
        else if (selectedAddressingScheme == AddressEvent.GAP)
            populateGapSpinner()
    }

    /**
     * Options come from AddressEvent.rangeOf for the current address and channel count; a null
     * result gives an empty spinner.
     */
    fun populateGapSpinner() {
        val viewModel = this.viewModel as NfcSetAddressViewModel? ?: return
        val initialAddress = viewModel.startAddress.value ?: return
        val channelCount = viewModel.getSelectedChannelCount()
        val options = AddressEvent.rangeOf(2, initialAddress, channelCount)
            ?.map { it.toString() } ?: emptyList()

        val current = gapSpinner?.selectedItem
        gapSpinner?.options = options

        // Keeps the previous gap when it is still offered, otherwise picks the last entry.
        if (current != null && options.contains(current.toString()))
            gapSpinner?.setSelection(options.indexOf(current.toString()))
        else gapSpinner?.setSelection(options.lastIndex)

        if (channelCount <= 0) gapRow?.fadeOut()
    }

    /**
     * Offers offsets from the channel count up to the largest one that still keeps the whole block
     * inside addressRange.
     */
    fun populateOffsetSpinner() {
        val viewModel = this.viewModel as NfcSetAddressViewModel? ?: return
        val initialAddress = viewModel.startAddress.value ?: return
        val channelCount = viewModel.getSelectedChannelCount()

        // e.g. if the range ended at 512, start 1 and 4 channels give maxOffset 508 and options
        // "4".."508"; start 510 gives -1, which is below 4, so the list is empty.
        val maxOffset = BlockRangeProvider.addressRange.last - initialAddress - channelCount + 1
        val options = if (channelCount > maxOffset) emptyList() else
            (channelCount..maxOffset).map { it.toString() }

        val current = offsetSpinner?.selectedItem
        offsetSpinner?.options = options

        // if the current item exists in the updated list, select the item by default to keep UI consistent
        if (current != null && options.contains(current.toString()))
            offsetSpinner?.setSelection(options.indexOf(current.toString()))
        else offsetSpinner?.setSelection(options.lastIndex)

        if (channelCount <= 0) offsetRow?.fadeOut()
    }

    /**
     * Reads the spinner's shown label, not the view model, so it reports what the user sees; it
     * returns null when the view is gone or the label matches no resource.
     */
    fun getSelectedAddressingScheme(): AddressEvent? {
        val context = this.view?.context ?: return null
        val selected = addressingSpinner?.selectedItem?.toString() ?: ""

        return when (selected) {
            context.getString(R.string.ADDRESSING_SAME)       -> AddressEvent.SAME
            context.getString(R.string.ADDRESSING_SEQUENTIAL) -> AddressEvent.SEQUENTIAL
            context.getString(R.string.ADDRESSING_OFFSET)     -> AddressEvent.OFFSET
            context.getString(R.string.ADDRESSING_ROUNDED_UP) -> AddressEvent.ROUNDED_UP
            context.getString(R.string.ADDRESSING_GAP)        -> AddressEvent.GAP
            else -> null
        }
    }

    /**
     * When no scheme can be resolved, the previous hint text is left as it is.
     */
    fun updateAddressingHint() {
        val context = this.context ?: return
        val selectedAddressingScheme = getSelectedAddressingScheme() ?: return
        addressingHint?.text = selectedAddressingScheme.hint(context)
    }

    override fun onPause() { super.onPause() }

    /**
     * The message is ignored and a generic error is shown; runOnUiThread lets the Toast be shown
     * whichever thread the session calls back on.
     */
    override fun onError(message: String?) {
        activity?.runOnUiThread {
            Toast.makeText(activity, getString(R.string.NFC_GENERIC_ERROR), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows a success message, then moves the start address on for the next device. It stops
     * without changing the address when the view model, address or scheme is unset, or when OFFSET
     * lacks an offset or GAP lacks a gap value.
     */
    override fun onStepComplete(device: NfcDevice?, step: NfcSessionStep) {
        activity?.runOnUiThread {
            Toast.makeText(activity, getString(R.string.SUCCESS), Toast.LENGTH_SHORT).show()
        }
        val viewModel = this.viewModel as NfcSetAddressViewModel? ?: return
        val initialAddress = viewModel.startAddress.value ?: return
        val channelCount = viewModel.getSelectedChannelCount()

        val selectedScheme  = (viewModel.addressingScheme.value  ?: return)
        val offset          = viewModel.offset.value
        // The gap value is held as index and passed as the last argument to computeNextAddress.
        val index           = viewModel.gap.value

        // the next address can't be determined without the value the selected scheme depends on
        if (selectedScheme == AddressEvent.OFFSET && offset == null
            || selectedScheme == AddressEvent.GAP && index == null)
            return

        val nextAddress: Int =
            BlockRangeProvider.computeNextAddress(
                initialAddress, channelCount,
                selectedScheme, offset, index
            )

        Log.d(
            "NfcSetAddressFragment",
            "Incrementing address from $initialAddress to $nextAddress following " +
            "completed NFC session",
        )

        // If the address changes, the startAddress observer runs updateAddressField, which
        // refreshes the input, the range and the addressing options.
        viewModel.startAddress.postValueIfNotEqual(nextAddress)
    }

    override fun navigateToDevices() {
        this.findNavController().navigate(R.id.action_nfcSetAddress_to_devicesView, null)
    }

    /**
     * Pairs a Mode with its label; the label also serves as the option's identity, since the
     * spinners and findOptionByText match fixtures by displayText.
     */
    class AddressOption(val mode: Mode, val displayText: String) : Parcelable {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The write order (mode first, then the label) must match the read order in
            // createFromParcel.
            mode.writeToParcel(dest, 0)
            dest.writeString(displayText)
        }

        override fun describeContents(): Int {
            return 0
        }

        class AddressOptionCreator : Parcelable.Creator<AddressOption> {
            override fun createFromParcel(source: Parcel): AddressOption {
                // The !! throws if the parcel holds a null string where the label should be.
                return AddressOption(Mode.CREATOR.createFromParcel(source) as Mode,
                    source.readString()!!)
            }

            override fun newArray(size: Int): Array<AddressOption?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AddressOption> = AddressOptionCreator()
        }
    }

    /**
     * Static entry points that take the fragment, used as the LiveData callbacks and, through
     * getAddressingScheme, to resolve the shown scheme.
     */
    companion object {
        @JvmStatic
        fun getAddressingScheme(fragment: NfcSetAddressFragment): AddressEvent? {
            return fragment.getSelectedAddressingScheme()
        }

        @JvmStatic
        fun findOptionByText(fragment: NfcSetAddressFragment): AddressOption? {
            val viewModel: NfcSetAddressViewModel? = fragment.viewModel as NfcSetAddressViewModel?
            val selectedOptionText = fragment.modeSpinner?.selectedItem.toString()
            // the spinner options are the display texts of the fixtures themselves
            return viewModel?.fixtures?.firstOrNull { it.displayText == selectedOptionText }
        }

        /*** Callbacks for changes of the shared ViewModel's values. ***/

        @JvmStatic
        fun updateAddressField(fragment: NfcSetAddressFragment) {
            // Submit is enabled when the mode has zero channels or an address is set; with no view
            // model both tests are false (null == 0, null != null), so it is disabled.
            val viewModel: NfcSetAddressViewModel? = fragment.viewModel as NfcSetAddressViewModel?
            val enableSubmitButton: Boolean = (viewModel?.getSelectedChannelCount() == 0) || viewModel?.startAddress?.value != null
            fragment.submitButton?.isEnabled = enableSubmitButton

            if (viewModel == null) return
            val address = viewModel.startAddress.value ?: return
            // The input is rewritten only when its text differs, so text that already matches the
            // stored address is left as typed.
            if (fragment.addressInput?.text?.toString() != address.toString())
                fragment.addressInput?.setText(address.toString())

            // refresh the valid address range and the addressing options
            fragment.updateAddressRange()
            fragment.populateAddressingSpinner()
        }

        @JvmStatic
        fun updateAddressingLayout(fragment: NfcSetAddressFragment) {
            val view = fragment.view ?: return
            val context = view.context ?: return
            val viewModel = fragment.viewModel as NfcSetAddressViewModel?
            val currentScheme: AddressEvent = viewModel?.addressingScheme?.value ?: AddressEvent.SEQUENTIAL

            // select the current scheme in the addressing spinner
            val currentText: String = currentScheme.label(context)
            fragment.addressingSpinner?.let {
                val options = it.options
                if (options != null && options.contains(currentText) && it.selectedItem != currentText) // only update if different
                    it.setSelection(it.options?.indexOf(currentText) ?: 0)
            }

            fragment.updateAddressingHint()

            if (currentScheme == AddressEvent.OFFSET) {
                fragment.populateOffsetSpinner()

                // An unset offset defaults to the channel count, the smallest value
                // populateOffsetSpinner offers.
                val offset = viewModel?.offset?.value ?: viewModel?.getSelectedChannelCount()
                fragment.offsetSpinner?.also {
                    it.setSelection(it.options?.indexOf(offset.toString()) ?: 0)
                }

                // The row fades in only when both rows are hidden; when switching from the gap
                // row, the two are swapped at once.
                if (fragment.offsetRow?.visibility == View.GONE && fragment.gapRow?.visibility == View.GONE)
                    fragment.offsetRow?.fadeIn()
                else {
                    fragment.gapRow?.visibility = View.GONE
                    fragment.offsetRow?.visibility = View.VISIBLE
                }
            }
            else if (currentScheme == AddressEvent.GAP) {
                fragment.populateGapSpinner()

                // An unset gap value defaults to 0 for the selection.
                val index = viewModel?.gap?.value ?: 0
                fragment.gapSpinner?.also {
                    it.setSelection(it.options?.indexOf(index.toString()) ?: 0)
                }
                if (fragment.offsetRow?.visibility == View.GONE && fragment.gapRow?.visibility == View.GONE)
                    fragment.gapRow?.fadeIn()
                else {
                    fragment.gapRow?.visibility = View.VISIBLE
                    fragment.offsetRow?.visibility = View.GONE
                }
            }
            else {
                // Any other scheme fades out both rows.
                fragment.offsetRow?.fadeOut()
                fragment.gapRow?.fadeOut()
            }
        }

        @JvmStatic
        fun syncGapSpinner(fragment: NfcSetAddressFragment) {
            val viewModel = fragment.viewModel as NfcSetAddressViewModel? ?: return
            val index = viewModel.gap.value ?: return

            // only update if different
            fragment.gapSpinner?.let {
                val options = it.options
                val current = it.selectedItem
                if (options != null && options.contains(index.toString()) && current != index.toString())
                    it.setSelection(options.indexOf(index.toString()))
            }
        }

        @JvmStatic
        fun syncOffsetSpinner(fragment: NfcSetAddressFragment) {
            val viewModel = fragment.viewModel as NfcSetAddressViewModel? ?: return
            val offset = viewModel.offset.value ?: return

            // only update if different
            fragment.offsetSpinner?.let {
                val options = it.options
                val current = it.selectedItem
                if (options != null && options.contains(offset.toString()) && current != offset.toString())
                    it.setSelection(options.indexOf(offset.toString()))
            }
        }

        @JvmStatic
        fun syncModeSpinner(fragment: NfcSetAddressFragment) {
            val viewModel = fragment.viewModel as NfcSetAddressViewModel?
            val fixture = viewModel?.selectedFixture?.value ?: viewModel?.fixtures?.lastOrNull()

            if (fixture != null && fragment.modeLabels.contains(fixture.displayText) && fragment.modeSpinner?.selectedItem != fixture.displayText)
                fragment.modeSpinner?.setSelection(fragment.modeLabels.indexOf(fixture.displayText))

            // refresh the valid address range and the addressing options
            fragment.updateAddressRange()
            fragment.populateAddressingSpinner()
        }
    }
}
