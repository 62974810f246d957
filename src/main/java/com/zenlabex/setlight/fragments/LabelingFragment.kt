/*
 * Lets the user enter a device label and turn on automatic numbering, and shows what the first and
 * last labels will look like. The fragment fetches the activity-scoped DeviceWizardViewModel once
 * the activity exists. User edits reach the view model through watcher and listener objects, and
 * LiveData observers built with this fragment react to stored changes. The companion functions
 * take the fragment and copy stored values back into its fields. The sync functions end in
 * updatePreviews, which needs all five stored values before it formats anything through
 * buildLabelPreview.
 */
package com.zenlabex.setlight.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import app.base.IntRangeFilter
import app.base.NavigableFragment
import app.base.ViewModelStateFragment
import app.base.fadeIn
import app.base.fadeOut
import app.base.hideKeyboard
import app.base.setHideKeyboardOnTouch
import app.ui.handlers.LabelingStartIndexObserver
import app.ui.handlers.LabelingRdmLabelObserver
import app.ui.handlers.LabelingAutoNumberObserver
import app.ui.handlers.AutoNumberStartWatcher
import app.ui.handlers.AutoNumberToggleListener
import app.ui.handlers.ViewModelNameWatcher
import app.viewmodel.DeviceWizardViewModel
import com.zenlabex.setlight.R
import com.zenlabex.setlight.view.ETCOneButtonToolbar
import com.zenlabex.setlight.view.ETCSwitch
import com.zenlabex.setlight.view.ETCTextInputEditText
import com.google.android.material.textfield.TextInputEditText

class LabelingFragment : ViewModelStateFragment(), NavigableFragment {

    var rdmLabelEditText: TextInputEditText? = null
    var autoNumberSwitch: ETCSwitch? = null
    var autoNumberStartIndexRow: LinearLayout? = null
    var autoNumberStartIndexEditText: ETCTextInputEditText? = null
    var firstLabelTextPreview: TextView? = null
    var firstLabelNumberPreview: TextView? = null
    var lastLabelTextPreview: TextView? = null
    var lastLabelNumberPreview: TextView? = null
    /**
     * Holds the container passed to onCreateView, not the inflated layout, so every lookup in
     * onActivityCreated searches from the container and only finds views once the inflated layout
     * has been added to it.
     */
    var fragmentView: ViewGroup? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = container
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_labeling, container, false)
    }

    override fun onActivityCreated(savedState: Bundle?) {
        super.onActivityCreated(savedState)
        // Without an activity, setup stops here: the views and viewModel stay null, and the later
        // functions then skip their work because of their null checks.
        val act = this.activity ?: return
        this.rdmLabelEditText = fragmentView?.findViewById(R.id.deviceLabelingFragment_rdmLabel_textInputEditText)
        this.autoNumberSwitch = fragmentView?.findViewById(R.id.deviceLabelingFragment_autoNumber_etcSwitch)
        this.autoNumberStartIndexRow = fragmentView?.findViewById(R.id.deviceLabelingFragment_autoNumberStartIndexRow_linearLayout)
        this.autoNumberStartIndexEditText = fragmentView?.findViewById(R.id.deviceLabelingFragment_autoNumberStartIndex_etcTextInputEditText)
        this.firstLabelTextPreview = fragmentView?.findViewById(R.id.labelingFragment_firstLabelTextPreview_textView)
        this.firstLabelNumberPreview = fragmentView?.findViewById(R.id.labelingFragment_firstLabelNumberPreview_textView)
        this.lastLabelTextPreview = fragmentView?.findViewById(R.id.labelingFragment_lastLabelTextPreview_textView)
        this.lastLabelNumberPreview = fragmentView?.findViewById(R.id.labelingFragment_lastLabelNumberPreview_textView)
        // The view model is scoped to the activity, so any fragment of the same activity that asks
        // for DeviceWizardViewModel gets this same instance.
        val vm = ViewModelProviders.of(act).get(DeviceWizardViewModel::class.java)
        viewModel = vm
        view?.hideKeyboard()
        fragmentView?.findViewById<ScrollView>(R.id.deviceLabelingFragment_root_scrollView)?.setHideKeyboardOnTouch()
        fragmentView?.findViewById<ConstraintLayout>(R.id.deviceLabelingFragment_root_constraintLayout)?.setHideKeyboardOnTouch()
        fragmentView?.findViewById<ETCOneButtonToolbar>(R.id.deviceLabelingFragment_toolbar_etcOneButtonToolbar)?.apply {
            header?.setText(R.string.DEVICE_LABELLING_TITLE)
            button?.setOnClickListener { this@LabelingFragment.findNavController().navigate(R.id.action_labeling_to_deviceWizard, null) }
        }

        // Validate auto-number input
        this.autoNumberStartIndexEditText?.apply {
            // Input is limited by a single IntRangeFilter with bounds 1 and 999, and the hint
            // suffix shows that range while the field has focus.
            setFilters(Array(1) { IntRangeFilter(1, 999) })
            setFocusedHintSuffix("(1-999)")
        }

        // Set initial UI state
        if (vm.autoNumber.value == true) autoNumberStartIndexRow?.visibility = View.VISIBLE

        // Set listeners
        rdmLabelEditText?.addTextChangedListener(ViewModelNameWatcher(vm))
        // The stored values are shown only after these writers are attached, so syncRdmLabelField
        // below already goes through the registered watcher's checks.
        autoNumberSwitch?.setOnCheckedChangeListener(AutoNumberToggleListener(vm))
        autoNumberStartIndexEditText?.addTextChangedListener(AutoNumberStartWatcher(vm))
        // The fragment is the lifecycle owner, so these observers get callbacks only while it is
        // started and are removed when it is destroyed.
        vm.rdmLabel?.observe(this, LabelingRdmLabelObserver(this))
        vm.autoNumber?.observe(this, LabelingAutoNumberObserver(this))
        vm.autoNumberStartIndex?.observe(this, LabelingStartIndexObserver(this))

        // Copies the stored label into the field and draws the first previews.
        syncRdmLabelField()
    }

    override fun navigateToDevices() = findNavController().navigate(R.id.action_labeling_to_deviceWizard, null)

    override fun onViewModelReady() { }

    /**
     * The key is the constant stateHashKey declared below.
     */
    override fun getStateKey(): String = stateHashKey

    override fun onDestroyView() {
        super.onDestroyView()
    }

    val stateHashKey = "LabelingFragmentViewModelStateHash"

    /**
     * One preview's parts: the label, possibly shortened, and the first and last numbers as text.
     */
    class LabelPreview(val trimmedRdmLabel: String, val firstNumber: String, val lastNumber: String)

    fun syncRdmLabelField() {
        val vm = viewModel as DeviceWizardViewModel?
        val current = vm?.rdmLabel?.value ?: ""
        /**
         * Only writes when the text differs, because setText fires the ViewModelNameWatcher on
         * this field and moves the cursor to the start.
         */
        if (rdmLabelEditText?.text?.toString() != current) rdmLabelEditText?.setText(current)
        updatePreviews()
    }

    fun updatePreviews() {
        // If any of the five stored values is null, the previews keep whatever text they already
        // show.
        val vm = viewModel as DeviceWizardViewModel? ?: return
        val label = vm.rdmLabel?.value ?: return
        val firstIndex = vm.autoNumberStartIndex.value ?: return
        // deviceAmount is a count of devices, passed on as lastIndex, which buildLabelPreview
        // treats as the number of labels.
        val lastIndex = vm.deviceAmount.value ?: return
        val autoNumber = vm.autoNumber.value ?: return

        // Build the device label previews. The preview is controlled
        // by a series of inputs from the user.
        val preview = buildLabelPreview(label, firstIndex, lastIndex)

        // Example: label "Front", start 1001, 20 devices shows "Front" with "1001" and "Front"
        // with "1020".
        if (autoNumber) {
            firstLabelTextPreview?.text = preview.trimmedRdmLabel
            firstLabelNumberPreview?.text = preview.firstNumber
            lastLabelTextPreview?.text = preview.trimmedRdmLabel
            lastLabelNumberPreview?.text = preview.lastNumber
            return
        }

        // When auto-number is disabled, just leave the preview as the
        // user entered value.
        firstLabelTextPreview?.text = label
        // The number views are cleared so that numbers from auto-number mode do not stay on
        // screen.
        firstLabelNumberPreview?.text = ""
        lastLabelTextPreview?.text = label
        lastLabelNumberPreview?.text = ""
    }

    companion object {
        @JvmStatic
        fun updateAutoNumberUi(fragment: LabelingFragment) {
            val vm = fragment.viewModel as DeviceWizardViewModel?

            // Make sure switch state matches stored state
            if (fragment.autoNumberSwitch?.isChecked != vm?.autoNumber?.value) {
                // A null stored value checks the switch.
                fragment.autoNumberSwitch?.isChecked = vm?.autoNumber?.value ?: true
            }

            // Fade the row in or out, based on stored auto-number state
            vm?.autoNumber?.value?.let { enabled ->
                if (enabled) fragment.autoNumberStartIndexRow?.fadeIn() else fragment.autoNumberStartIndexRow?.fadeOut()
                // The row fade and preview refresh only happen when a stored auto-number value
                // exists.
                fragment.updatePreviews()
            }
        }

        @JvmStatic
        fun syncStartIndexField(fragment: LabelingFragment) {
            val vm = fragment.viewModel as DeviceWizardViewModel?
            val next = vm?.autoNumberStartIndex?.value?.toString() ?: ""
            // When the stored index is null, the comparison with null always differs, so the field
            // is set to "".
            if (fragment.autoNumberStartIndexEditText?.text.toString() != vm?.autoNumberStartIndex?.value?.toString())
                fragment.autoNumberStartIndexEditText?.setText(next)
            fragment.updatePreviews()
        }

        @JvmStatic
        fun refreshRdmLabel(fragment: LabelingFragment) { fragment.syncRdmLabelField() }

        @JvmStatic
        fun buildLabelPreview(label: String, firstIndex: Int, lastIndex: Int): LabelPreview {
            // To create last index, we must add the label count and starting
            // index together since the device count is saved separately from the start index.
            // We must also subtract 1 to create proper indexing. Example: 1001 start +
            // 20 devices = index of last device of 1020. (1001 + 20) - 1 = 1020
            val numLabels = lastIndex

            // Get the count of digits in the last number, so we can make room for it properly
            val lastIndexDigits = (firstIndex + numLabels - 1).toString().count()
            val firstNumberText = firstIndex.toString()
            // Only the last number's digits are reserved, within 32 characters. Example: "Front"
            // (5) plus 1020 (4 digits) is 9, which fits.
            val preview = if (label.count() + lastIndexDigits <= 32) {
                // Don't need to shorten, there is enough room for automatic numbers
                LabelPreview(label, firstNumberText, (firstIndex + numLabels - 1).toString())
            } else {
                // Example: a 30-character label with last number 1020 gives 34 > 32, so
                // spaceForLabel is 28 and the label is cut to its first 28 characters.
                val spaceForLabel = 32 - lastIndexDigits
                val insertedFirstNumber = (firstIndex).toString()
                val insertedLastNumber = (firstIndex + numLabels - 1).toString()
                val trimmedLabel = label.substring(0, spaceForLabel)

                LabelPreview(trimmedLabel, insertedFirstNumber, insertedLastNumber)
            }

            return preview
        }
    }
}
