/*
 * Shows one model's shared label, mode and start address for all its devices in the configuration
 * pager, and applies them to those devices. bind copies a page's values into the inputs. The text
 * watchers and the mode spinner listener write edits back into that page, each followed by
 * onPageChanged, which refreshes the address limits, the issues button and the apply button. apply
 * pushes the values to every device, saves them on a background thread and puts a fresh page into
 * the activity view model's map, whose observer then rebinds the view.
 */
package app.ui.handlers

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.base.BlockRangeProvider
import app.base.ConflictType
import app.base.IssuesManager
import app.base.IntRangeFilter
import app.base.hideKeyboard
import app.base.showIssuesDialog
import app.model.Model
import app.viewmodel.DeviceConfigurationViewModel
import app.viewmodel.DeviceConfigurationViewModel.DeviceConfigurationPageViewModel
import app.viewmodel.DeviceSaveTask
import com.zenlabex.setlight.R
import com.zenlabex.setlight.view.ETCFormSubmitSection
import com.zenlabex.setlight.view.ETCImageButton
import com.zenlabex.setlight.view.ETCSpinnerRow
import com.zenlabex.setlight.view.ETCTextInputEditText
import java.util.concurrent.Executors

/**
 * One page of the device configuration pager: label, mode and start address of every device of one
 * model. The page's values live in DeviceConfigurationViewModel.pagesByModelLiveData[model].
 */
class DeviceConfigurationPageFragment() : Fragment() {

    /**
     * Set by the model constructor; after re-creation it stays null until onViewCreated reads it
     * back from the arguments.
     */
    var model: Model? = null
    /**
     * Null while bind fills the inputs, so the watchers and onPageChanged ignore the text and
     * selection changes that bind itself causes.
     */
    var page: DeviceConfigurationPageViewModel? = null
    var viewModel: DeviceConfigurationViewModel? = null

    var labelInput: ETCTextInputEditText? = null
    var addressInput: ETCTextInputEditText? = null
    var modeRow: ETCSpinnerRow? = null
    var issuesButton: ETCImageButton? = null
    var applySection: ETCFormSubmitSection? = null

    constructor(model: Model?) : this() {
        this.model = model
        // Kept in the arguments so a page re-created through the no-arg constructor finds its model
        arguments = Bundle().apply { putParcelable(MODEL_KEY, model) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_device_configuration_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = activity ?: return
        // Without a model from the constructor or the arguments, the page is never bound and its
        // inputs change nothing.
        val model = model ?: arguments?.getParcelable<Model>(MODEL_KEY) ?: return
        this.model = model
        // Scoped to the activity, so every page shares the same view model and page map.
        val vm = ViewModelProviders.of(activity).get(DeviceConfigurationViewModel::class.java)
        viewModel = vm

        // devices() reads through viewModel, which is why viewModel is set first.
        view.findViewById<TextView>(R.id.deviceConfigurationFragment_sectionHeader_textView)?.text =
            "${model.manufacturerName} ${model.label} (${devices().size})"
        labelInput = view.findViewById(R.id.deviceConfigurationFragment_rdmLabel_ETCTextInputEditText)
        addressInput = view.findViewById(R.id.deviceConfigurationFragment_address_ETCTextInputEditText)
        modeRow = view.findViewById(R.id.deviceConfigurationFragment_modeRow_etcSpinnerRow)
        issuesButton = view.findViewById(R.id.deviceConfigurationFragment_issues_etcImageButton)
        applySection = view.findViewById(R.id.deviceConfigurationFragment_apply_etcFormSubmitSection)

        modeRow?.header?.setText(R.string.MODE)
        applySection?.button?.setText(R.string.APPLY)

        labelInput?.addTextChangedListener(InputWatcher { text ->
            // An empty field means "leave the labels as they are"
            page?.nameLiveData?.value = text.ifEmpty { null }
            onPageChanged()
        })
        // Empty or non-numeric text becomes null, which apply treats as leaving the addresses
        // unchanged.
        addressInput?.addTextChangedListener(InputWatcher { text ->
            page?.addressLiveData?.value = text.toIntOrNull()
            onPageChanged()
        })
        issuesButton?.setOnClickListener {
            it.hideKeyboard()
            activity.showIssuesDialog(findIssues())
        }
        applySection?.setOnClickListener {
            view.hideKeyboard()
            apply()
        }

        // Bound again whenever the page values are replaced (after apply)
        vm.pagesByModelLiveData.observe(viewLifecycleOwner, Observer { pages ->
            val newPage = pages?.get(model)
            // The identity check skips rebinding when the map is re-emitted with the same page
            // object, which would otherwise rewrite the inputs.
            if (newPage != null && newPage !== page) bind(newPage)
        })
    }

    /** The devices of this page's model */
    fun devices() = viewModel?.groupedDevicesLiveData?.value?.get(model) ?: emptyList()

    fun bind(newPage: DeviceConfigurationPageViewModel) {
        page = null
        val name = newPage.nameLiveData.value ?: ""
        // Text is only replaced when it differs, so an unchanged field keeps its cursor.
        if (labelInput?.text?.toString() != name) labelInput?.setText(name)
        val address = newPage.addressLiveData.value?.toString() ?: ""
        if (addressInput?.text?.toString() != address) addressInput?.setText(address)

        // A mixed group has no common mode: it gets a blank first entry that changes nothing
        val personalities = model?.personalities ?: emptyList()
        val profile = newPage.profileLiveData.value
        // With no common profile and personalities [A, B], the options become ["", A, B]; with a
        // profile they are just [A, B].
        val blank = if (profile == null) 1 else 0
        val spinner = modeRow?.spinner
        // The listener is removed before the options and selection change, so the programmatic
        // selection writes no profile; the false argument skips the animation.
        spinner?.onItemSelectedListener = null
        spinner?.options = (if (blank == 1) listOf("") else emptyList()) + personalities.map { it.label }
        // A profile missing from the personalities shows the first entry without changing the
        // page.
        spinner?.setSelection(if (profile == null) 0 else personalities.indexOf(profile).coerceAtLeast(0), false)
        spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // With the blank entry, position 0 maps to getOrNull(-1) = null (no change) and
                // position 2 maps to B.
                page?.profileLiveData?.value = personalities.getOrNull(position - blank)
                onPageChanged()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // Assigned only after the inputs are filled, then refreshed once.
        page = newPage
        onPageChanged()
    }

    /** Updates the address limits, the issues button and the apply button after an edit */
    fun onPageChanged() {
        val page = page ?: return
        // A page without a footprint counts as one channel.
        val footprint = page.footprint ?: 1
        // If the range were 1..512 and the footprint 16, the last allowed start would be 497 and
        // the hint would read (1-497).
        val last = BlockRangeProvider.range.last - footprint + 1
        addressInput?.filters = arrayOf(IntRangeFilter(BlockRangeProvider.range.first, last))
        addressInput?.setFocusedHintSuffix("(${BlockRangeProvider.range.first}-$last)")
        // INVISIBLE rather than GONE, so the button keeps its space in the layout.
        issuesButton?.visibility = if (findIssues().isEmpty()) View.INVISIBLE else View.VISIBLE
        applySection?.button?.isEnabled = page.hasChanges()
    }

    /** Label and address conflicts the edited values would cause with the other devices */
    fun findIssues(): Set<ConflictType> {
        val page = page ?: return emptySet()
        val devices = devices()
        val keys = devices.map { it.key }.toSet()
        val issuesManager = IssuesManager.getInstance()
        val issues = mutableSetOf<ConflictType>()
        val name = page.nameLiveData.value
        // Each device's label is the edited name, or its current label when the field is empty.
        if (issuesManager.overlapsNames(devices.map { name ?: it.label }, emptySet(), keys)) issues += ConflictType.LABEL
        val address = page.addressLiveData.value
        val footprint = page.footprint ?: 1
        // Each device's address is the edited one, or its current start address when the field is
        // empty.
        if (issuesManager.overlapsShortRange(devices.map { address?.toShort() ?: it.startAddress }, footprint, keys)) issues += ConflictType.DMX
        return issues
    }

    /** Sends the edited values to the devices (RDM) and stores them */
    fun apply() {
        val page = page ?: return
        val model = model ?: return
        val devices = devices()
        val name = page.nameLiveData.value
        val address = page.addressLiveData.value
        val profile = page.profileLiveData.value
        // Only values that are set are sent; a null name, profile or address leaves that setting
        // on every device as it is.
        for (device in devices) {
            if (name != null) device.setLabel(name, false)
            if (profile != null) device.setPersonality(profile, false)
            if (address != null) device.setStartAddress(address.toShort(), false)
        }
        // The entities are saved on an executor thread, off the main thread; each apply creates
        // its own executor.
        Executors.newSingleThreadExecutor().execute(DeviceSaveTask(devices.map { it.toEntity() }))

        // The applied values become the page's new starting point, so it has no pending changes
        val vm = viewModel ?: return
        // A copy, so the map the LiveData held before is not changed in place.
        val pages = HashMap(vm.pagesByModelLiveData.value ?: hashMapOf())
        // The applied values become the page's starting point; the new page object makes the
        // observer rebind.
        pages[model] = DeviceConfigurationPageViewModel(model, name, address, profile)
        vm.pagesByModelLiveData.value = pages
    }

    class InputWatcher(private val onText: (String) -> Unit) : TextWatcher {
        /**
         * A null Editable is passed on as an empty string.
         */
        override fun afterTextChanged(s: Editable?) = onText(s?.toString() ?: "")
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    companion object {
        /**
         * Arguments key under which the constructor stores the model.
         */
        const val MODEL_KEY = "Model"
    }
}
