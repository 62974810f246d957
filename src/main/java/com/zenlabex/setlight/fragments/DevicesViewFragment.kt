/*
 * Builds the main device screen from the activity-scoped DevicesViewModel: observers of the view
 * mode, label mode, device list, selection, groups and online map rebuild or update the device
 * list and the horizontal group strip. Two local broadcast receivers, registered from onCreate to
 * onDestroy, write bridge online and offline reports into the view model's online map, and that
 * map's observer marks the listed devices. Taps and menus are handled by separate listener classes
 * that get this fragment, and the companion's static helpers let them open menus and dialogs on
 * it. NFC session results arrive through NfcSessionDelegate and are moved to the main thread
 * before touching the UI.
 */
package com.zenlabex.setlight.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.Toast
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DeviceListAdapter
import app.adapter.GroupAdapter
import app.adapter.GroupItem
import app.base.BridgeServiceAction
import app.base.IssuesManager
import app.base.DoubleTapListener
import app.base.disable
import app.base.disableButton
import app.base.enable
import app.base.postValueIfNotEqual
import app.bluetooth.browser.BluetoothBridgeBrowser
import app.model.Bridge
import app.model.Device
import app.model.DeviceGroup
import app.nfc.model.NfcDevice
import app.nfc2.NfcSessionDelegate
import app.nfc2.NfcSessionStep
import app.rdm.RdmUid
import app.ui.handlers.ButtonEnableWatcher
import app.ui.handlers.ButtonEnablingTextWatcher
import app.ui.handlers.CancelClickListener
import app.ui.handlers.ClearSelectionAction
import app.ui.handlers.DeviceConfigNavigation
import app.ui.handlers.DeviceContextMenuAction
import app.ui.handlers.DeviceRelabelHandler
import app.ui.handlers.DeviceGroupMenuListener
import app.ui.handlers.NfcMenuItemClickListener
import app.ui.handlers.DeviceSelectionHandler
import app.ui.handlers.DeviceSelectionToggle
import app.ui.handlers.DevicesEmptyAnimator
import app.ui.handlers.DialogCancelClickListener
import app.ui.handlers.GestureTouchListener
import app.ui.handlers.GroupDeleteOfflineMenuListener
import app.ui.handlers.AddGroupClickListener
import app.ui.handlers.RelabelClickListener
import app.ui.handlers.PresetMenuListener
import app.ui.touch.InputDialog
import app.viewmodel.DeviceConfigurationViewModel
import app.viewmodel.DeviceLabelMode
import app.viewmodel.DeviceViewMode
import app.viewmodel.DevicesViewModel
import app.viewmodel.NfcDeviceConfigurationViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zenlabex.setlight.R
import com.zenlabex.setlight.view.ETCCircle
import com.zenlabex.setlight.view.ETCImageButton

/**
 * The start screen: the stored devices (tiles or table), their groups, the selection and the NFC menus.
 */
class DevicesViewFragment : Fragment(), NfcSessionDelegate {

    // region Views
    @JvmField var recyclerView: RecyclerView? = null
    /**
     * The group strip; updateGroups finds its GroupAdapter through this view and returns early
     * while it is null.
     */
    private var groupsRecyclerView: RecyclerView? = null
    private var emptyView: View? = null
    /**
     * Enabled only while at least one device is selected, by the selection observer.
     */
    private var configureButton: ETCImageButton? = null
    // endregion

    @JvmField var viewModel: DevicesViewModel? = null

    // The first-run check runs once per fragment, so coming back from the onboarding does not open it again.
    private var onboardingChecked = false

    // Online (true) and offline (false) broadcasts of the bridges feed the online map of the view model.
    private inner class OnlineStatusReceiver(private val online: Boolean) : BroadcastReceiver() {
        /**
         * The extra is an array of Parcelables cast to RdmUid; an intent without it changes
         * nothing. LocalBroadcastManager delivers on the main thread, so setting value here
         * notifies the onlineStatusMap observer directly.
         */
        override fun onReceive(context: Context?, intent: Intent) {
            val rdmUids = intent.getParcelableArrayExtra(Bridge.IntentKey.multipleRDMuids.keyName) ?: return
            val onlineMap = viewModel?.onlineStatusMap?.value ?: hashMapOf()
            // Each listed UID is overwritten with this receiver's flag, so the latest report wins:
            // with {A: true}, an offline report for A and B leaves {A: false, B: false}.
            for (rdmUid in rdmUids) onlineMap[rdmUid as RdmUid] = online
            viewModel?.onlineStatusMap?.value = onlineMap
        }
    }
    /**
     * Two instances of one class, told apart only by the flag they write.
     */
    private val onlineReceiver = OnlineStatusReceiver(true)
    private val offlineReceiver = OnlineStatusReceiver(false)

    // The receivers live as long as the fragment, so a report that comes while another screen is shown is kept.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(onlineReceiver, IntentFilter(BridgeServiceAction.bridgeServiceDidNoticeOnlineStatusForRDMUIDs.action))
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(offlineReceiver, IntentFilter(BridgeServiceAction.bridgeServiceDidNoticeOfflineStatusForRDMUIDs.action))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_devices_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = this.activity ?: return
        // The USER_INFO preferences hold the onboarding flag and the crash reporting key checked
        // below.
        val prefs = activity.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE)
        if (!onboardingChecked) {
            onboardingChecked = true
            if (!prefs.getBoolean("HAS_SEEN_USER_ONBOARDING", false)) {
                findNavController().navigate(R.id.action_devicesView_to_onboard, null)
                // Returning skips all other setup; when the view is created again,
                // onboardingChecked is already true and setup goes ahead.
                return
            }
        }

        // Scoped to the activity, so the devices, selection and modes outlive this view and are
        // seen by any screen of the activity that requests DevicesViewModel.
        val viewModel = ViewModelProviders.of(activity).get(DevicesViewModel::class.java)
        this.viewModel = viewModel
        recyclerView = view.findViewById(R.id.devicesViewFragment_deviceTiles_recyclerView)
        groupsRecyclerView = view.findViewById(R.id.devicesViewFragment_groups_recyclerView)
        emptyView = view.findViewById(R.id.devicesViewFragment_emptyDevicesView_linearLayout)
        configureButton = view.findViewById(R.id.devicesViewFragment_deviceConfiguration_etcImageButton)
        val circle = view.findViewById<ETCCircle>(R.id.devicesViewFragment_emptyDevicesViewCircle_etcCircle)
        val issuesButton = view.findViewById<ETCImageButton>(R.id.devicesViewFragment_issues_etcImageButton)!!

        // The four navigation buttons share NavigationClickListener and differ only in the index,
        // 0 to 3, that each passes.
        view.findViewById<View>(R.id.devicesViewFragment_bridges_etcImageButton)?.setOnClickListener(NavigationClickListener(0, this))
        view.findViewById<View>(R.id.devicesViewFragment_deviceWizard_etcImageButton)?.setOnClickListener(NavigationClickListener(1, this))
        issuesButton.setOnClickListener(NavigationClickListener(2, this))
        view.findViewById<View>(R.id.devicesViewFragment_options_etcImageButton)?.setOnClickListener(NavigationClickListener(3, this))
        view.findViewById<View>(R.id.devicesViewFragment_nfc_etcImageButton)?.setOnClickListener(NfcButtonClickListener(this, activity))
        configureButton?.setOnClickListener {
            // The selected devices are handed to the activity-scoped DeviceConfigurationViewModel
            // before navigating, so the configuration screen can read them from that view model.
            ViewModelProviders.of(activity).get(DeviceConfigurationViewModel::class.java).groupDevices(viewModel.getSelectedDevices(), null)
            findNavController().navigate(R.id.action_devicesView_to_deviceConfigurationView, null)
        }
        // Observed with the view's lifecycle, so the observer stops when this view is destroyed.
        IssuesManager.getInstance().issueTypes.observe(viewLifecycleOwner, IssuesButtonObserver(issuesButton))

        // Double tap on the list background clears the selection.
        recyclerView?.setOnTouchListener(GestureTouchListener(GestureDetectorCompat(activity, DoubleTapListener(ClearSelectionAction(this, viewModel)))))

        // Built with null callbacks and 0, then wired through its callback properties below.
        val groupAdapter = GroupAdapter(activity, null, null, null, null, null, 0)
        groupAdapter.onGroupClick = GroupSelectionHandler(viewModel)
        // A long press on a group opens its context menu anchored to that group's item view.
        groupAdapter.onGroupLongClick = { group, holder -> showGroupMenu(group, holder.itemView) }
        groupAdapter.onAddGroupClick = { showAddGroupDialog() }
        groupAdapter.onSelectAllClick = ToggleSelectAllAction(viewModel)
        groupAdapter.onSelectAllLongClick = { holder -> showSelectAllMenu(holder.itemView) }
        groupsRecyclerView?.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        groupsRecyclerView?.adapter = groupAdapter

        // A new adapter for each view mode (tiles or table) and label mode, since both are fixed per adapter.
        viewModel.viewMode.observe(viewLifecycleOwner, Observer { showDevices() })
        viewModel.selectedMode.observe(viewLifecycleOwner, Observer { showDevices() })
        // The adapter is cast with a nullable type because the list may not have one yet; the
        // empty view and the list are shown alternately, and group selection is recomputed since
        // it depends on the device list.
        viewModel.allDevices.observe(viewLifecycleOwner, Observer { devices ->
            (recyclerView?.adapter as DeviceListAdapter?)?.submitDevices(devices)
            emptyView?.visibility = if (devices.isEmpty()) View.VISIBLE else View.GONE
            recyclerView?.visibility = if (devices.isEmpty()) View.GONE else View.VISIBLE
            // Posted, so the animator runs on the main thread after this observer returns.
            if (devices.isEmpty()) view.post(DevicesEmptyAnimator(this, circle))
            updateGroups()
        })
        // Drives the checked tiles, the configure button and the group strip from the set of
        // selected keys.
        viewModel.selectedDeviceKeys.observe(viewLifecycleOwner, Observer { keys ->
            (recyclerView?.adapter as DeviceListAdapter?)?.setCheckedIds(keys)
            if (keys.isEmpty()) configureButton?.disable() else configureButton?.enable()
            updateGroups()
        })
        viewModel.allGroups.observe(viewLifecycleOwner, Observer { updateGroups() })
        viewModel.onlineStatusMap.observe(viewLifecycleOwner, Observer { onlineMap ->
            val devices = viewModel.allDevices.value ?: emptyList()
            val adapter = recyclerView?.adapter as DeviceListAdapter? ?: return@Observer
            // Devices whose UID maps to true go to markDevicesChecked and those mapping to false
            // to markDevicesUnchecked; a device without rdmUid or without an entry is left
            // untouched.
            adapter.markDevicesChecked(devices.filter { device -> device.rdmUid?.let { onlineMap[RdmUid(it)] } == true })
            adapter.markDevicesUnchecked(devices.filter { device -> device.rdmUid?.let { onlineMap[RdmUid(it)] } == false })
        })

        // Crash reporting is asked for until the user has answered once (both answers store the preference).
        if (!prefs.contains("CRASH_REPORTING_ENABLED")) {
            // The dialog cannot be cancelled, so it stays until one of the two buttons, told apart
            // by index 0 or 1, is pressed.
            MaterialAlertDialogBuilder(activity, R.style.MaterialAlertDialog)
                .setTitle(R.string.CRASH_REPORTING)
                .setMessage(R.string.CRASH_REPORTING_MESSAGE)
                .setPositiveButton(R.string.ENABLE, CrashReportingDialogListener(0, this))
                .setNegativeButton(R.string.DISABLE, CrashReportingDialogListener(1, this))
                .setCancelable(false)
                .show()
        }
    }

    override fun onDestroy() {
        // Unregisters what onCreate registered; with no context left the unregistering is skipped.
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(onlineReceiver)
            LocalBroadcastManager.getInstance(it).unregisterReceiver(offlineReceiver)
        }
        super.onDestroy()
    }

    private fun showDevices() {
        // Makes a new DeviceListAdapter for the current view and label modes, wires its tap
        // handlers and layout manager, then fills it.
        val activity = this.activity ?: return
        val viewModel = viewModel ?: return
        // Before either mode has a value, the DEFAULT entries are used.
        val viewMode = viewModel.viewMode.value ?: DeviceViewMode.DEFAULT
        val mode = viewModel.selectedMode.value ?: DeviceLabelMode.DEFAULT
        val adapter = DeviceListAdapter(activity, DeviceContextMenuAction(this), viewMode, mode)
        // Standard: tap selects, double tap configures. Identify: tap identifies the device, double tap relabels it.
        when (mode) {
            DeviceLabelMode.STANDARD -> {
                adapter.onDeviceTap = DeviceSelectionToggle(this, mode)
                adapter.onDeviceDoubleTap = DeviceConfigNavigation(this, mode)
            }
            DeviceLabelMode.IDENTIFY -> {
                adapter.onDeviceTap = DeviceSelectionHandler(this, mode)
                adapter.onDeviceDoubleTap = DeviceRelabelHandler(this, mode)
            }
        }
        recyclerView?.layoutManager = when (viewMode) {
            // TOMBSTONE shows four tiles per row; TABLE shows one device per row.
            DeviceViewMode.TOMBSTONE -> GridLayoutManager(activity, 4)
            DeviceViewMode.TABLE -> LinearLayoutManager(activity)
        }
        recyclerView?.adapter = adapter
        // A fresh adapter is empty and the LiveData observers do not fire again for it, so the
        // current devices and selection are pushed in here; without this the list stays blank
        // until the next change.
        adapter.submitDevices(viewModel.allDevices.value ?: emptyList())
        adapter.setCheckedIds(viewModel.selectedDeviceKeys.value ?: emptySet())
    }

    private fun updateGroups() {
        // Called from the device, selection and group observers; it returns early until both the
        // view model and the group adapter exist.
        val viewModel = viewModel ?: return
        val groupAdapter = groupsRecyclerView?.adapter as GroupAdapter? ?: return
        val selected = viewModel.selectedDeviceKeys.value ?: emptySet()
        val allKeys = viewModel.allDevices.value?.map { it.key } ?: emptyList()
        val groups = viewModel.allGroups.value ?: emptyList()
        // A group counts as selected while all of its devices are.
        val selectedGroupKeys = groups.filter { it.deviceKeys.isNotEmpty() && selected.containsAll(it.deviceKeys) }.map { it.key }.toSet()
        viewModel.selectedGroupKeys.postValueIfNotEqual(selectedGroupKeys)
        // The last argument marks select-all as on only when there is at least one device and
        // every device key is selected; with no devices it is off.
        groupAdapter.updateGroups(groups.map { GroupItem(it, selectedGroupKeys.contains(it.key)) }, allKeys.isNotEmpty() && selected.containsAll(allKeys))
    }

    private fun showPopup(anchor: View, menuRes: Int, listener: PopupMenu.OnMenuItemClickListener) {
        // The activity is wrapped with the PopupMenu style so the popup takes that theme.
        val popupMenu = PopupMenu(ContextThemeWrapper(requireActivity(), R.style.PopupMenu), anchor)
        popupMenu.inflate(menuRes)
        popupMenu.setOnMenuItemClickListener(listener)
        popupMenu.show()
    }

    private fun showGroupMenu(group: DeviceGroup, anchor: View) {
        showPopup(anchor, R.menu.group_context_menu, DeviceGroupMenuListener(this, requireActivity(), group))
    }

    private fun showSelectAllMenu(anchor: View) {
        showPopup(anchor, R.menu.select_all_group_context_menu, GroupDeleteOfflineMenuListener(this))
    }

    // The new group holds the selected devices.
    private fun showAddGroupDialog() {
        val activity = requireActivity()
        val dialog = InputDialog(activity)
        // create() runs before any of the dialog's views are set up, and show() comes last.
        dialog.create()
        dialog.titleView?.setText(R.string.GROUP_ADD)
        dialog.messageView?.visibility = View.GONE
        dialog.inputView?.setHint(R.string.GROUP_NAME_PLACEHOLDER)
        dialog.inputView?.addTextChangedListener(ButtonEnablingTextWatcher(dialog))
        dialog.leftButton?.setText(R.string.CANCEL)
        dialog.leftButton?.setOnClickListener(DialogCancelClickListener(activity, dialog))
        dialog.rightButton?.setText(R.string.APPLY)
        // Apply starts disabled, and ButtonEnablingTextWatcher was handed the dialog so it can
        // react to typing.
        dialog.rightButton?.disableButton()
        dialog.rightButton?.setOnClickListener(AddGroupClickListener(this, activity, dialog))
        dialog.show()
    }

    override fun onStepComplete(nfcDevice: NfcDevice?, step: NfcSessionStep) {
        val activity = this.activity ?: return
        // runOnUiThread moves the toast or navigation onto the main thread, whatever thread
        // reports the step.
        activity.runOnUiThread {
            // A read tag opens its configuration; the other steps only report success.
            if (step == NfcSessionStep.LOAD_NFC_DEVICE && nfcDevice != null) {
                // The read device is loaded into the activity-scoped
                // NfcDeviceConfigurationViewModel before navigating, so the configuration screen
                // finds it there.
                NfcDeviceConfigurationFragment.loadDevice(ViewModelProviders.of(activity).get(NfcDeviceConfigurationViewModel::class.java), nfcDevice)
                findNavController().navigate(R.id.action_devicesView_to_nfcDeviceConfiguration, null)
            } else {
                Toast.makeText(activity, getString(R.string.SUCCESS), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onError(message: String?) {
        // The message is not shown; every error gives the same generic toast.
        activity?.runOnUiThread {
            Toast.makeText(activity, getString(R.string.NFC_GENERIC_ERROR), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Static helpers, marked JvmStatic for Java callers, that take the fragment to act on.
     */
    companion object {
        // Presets offered by the NFC preset menu; the item id is the preset number.
        const val PRESET_COUNT = 8

        @JvmStatic
        fun navigateToConnections(fragment: DevicesViewFragment) {
            fragment.findNavController().navigate(R.id.action_devicesView_to_connections, null)
        }

        // With a selection the menu pushes its configuration, without one it offers the tag actions.
        @JvmStatic
        fun showNfcMenu(fragment: DevicesViewFragment, view: View) {
            val activity = fragment.activity ?: return
            val popupMenu = PopupMenu(ContextThemeWrapper(activity, R.style.PopupMenu), view)
            // isNullOrEmpty is also true when the view model is still null, which picks the
            // empty-selection menu.
            popupMenu.inflate(if (fragment.viewModel?.getSelectedDevices().isNullOrEmpty()) R.menu.nfc_empty_selection_menu else R.menu.nfc_device_selected_menu)
            popupMenu.setOnMenuItemClickListener(NfcMenuItemClickListener(fragment, activity, view, popupMenu))
            popupMenu.show()
        }

        @JvmStatic
        fun showPresetMenu(fragment: DevicesViewFragment, anchor: View) {
            val activity = fragment.activity ?: return
            val popupMenu = PopupMenu(ContextThemeWrapper(activity, R.style.PopupMenu), anchor)
            // Items 1 to PRESET_COUNT, that is 1 to 8, use the number as order too, so they show
            // ascending, each titled by NFC_MENU_PRESET with its number.
            for (preset in 1..PRESET_COUNT) popupMenu.menu.add(0, preset, preset, activity.getString(R.string.NFC_MENU_PRESET, preset))
            popupMenu.setOnMenuItemClickListener(PresetMenuListener(fragment, activity))
            popupMenu.show()
        }

        // Stops a bridge search still running for auto-connecting.
        @JvmStatic
        fun stopAutoconnectOf(fragment: DevicesViewFragment) {
            // The fragment is not used; with no browser instance nothing happens.
            BluetoothBridgeBrowser.instance?.stopSearch()
        }

        @JvmStatic
        fun showRelabelDialog(fragment: DevicesViewFragment, device: Device) {
            val activity = fragment.activity ?: return
            val dialog = InputDialog(activity)
            dialog.create()
            dialog.titleView?.setText(R.string.DEVICE_RELABEL)
            dialog.messageView?.visibility = View.GONE
            // Unlike the add-group dialog, the input starts with the device's current label and
            // apply starts enabled.
            dialog.inputView?.setText(device.label)
            dialog.inputView?.addTextChangedListener(ButtonEnableWatcher(dialog))
            dialog.leftButton?.setText(R.string.CANCEL)
            dialog.leftButton?.setOnClickListener(CancelClickListener(dialog))
            dialog.rightButton?.setText(R.string.APPLY)
            dialog.rightButton?.setOnClickListener(RelabelClickListener(dialog, device))
            dialog.show()
        }
    }
}
