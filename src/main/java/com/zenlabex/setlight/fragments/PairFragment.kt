/*
 * Lets the user choose which existing device an unpaired device should be paired with, then
 * applies the pairing. The unpaired device comes from the "Device" argument or is already held by
 * the activity-scoped PairViewModel. Candidates are derived from allDevices into pairableDevices,
 * which fills a grid; a tap sets targetDevice, and its observer refreshes the preview and the
 * checked grid item. Two local broadcast receivers record online and offline RDM UIDs in
 * rdmIdsToIsOnline, whose observer checks or unchecks grid items and tints the target's status
 * indicator. The receivers are registered in onViewCreated and unregistered in onDestroyView.
 */
package com.zenlabex.setlight.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.adapter.DeviceListAdapter
import app.base.BridgeServiceAction
import app.base.NavigableFragment
import app.base.ViewModelStateFragment
import app.base.performStandardHaptic
import app.base.postValueIfNotEqual
import app.base.setBackgroundResourcePreservingPadding
import app.bridge.manager.BridgeManager
import app.model.Bridge
import app.model.Device
import app.rdm.RdmUid
import app.viewmodel.DeviceLabelMode
import app.viewmodel.DeviceViewMode
import app.viewmodel.PairViewModel
import app.viewmodel.ResultDispatcher
import com.zenlabex.setlight.R
import com.zenlabex.setlight.view.DeviceTombstone
import com.zenlabex.setlight.view.ETCButton
import com.zenlabex.setlight.view.ETCImageButton
import com.zenlabex.setlight.view.ETCOneButtonToolbar
import java.util.Locale
import java.util.concurrent.Executors

/**
 * Serves as a NavigableFragment through navigateToDevices, and stores its PairViewModel in the
 * inherited viewModel property so the broadcast receivers can reach it.
 */
class PairFragment : ViewModelStateFragment(), NavigableFragment {

    override fun getStateKey(): String = "PairFragmentViewModelStateHash"

    /**
     * View references stay null until onViewCreated assigns them, so every use below goes through
     * a safe call.
     */
    private var navButton: ETCImageButton? = null
    private var identifyButton: ETCButton? = null
    private var pairButton: ETCButton? = null
    private var unpairedTombstone: DeviceTombstone? = null
    private var targetTombstone: DeviceTombstone? = null
    private var previewLabel: TextView? = null
    private var previewModeName: TextView? = null
    private var devicesRecyclerView: RecyclerView? = null

    // Shared click listener: 0 navigates back, 1 toggles identify on the target device.
    private class ActionClickListener(
        private val index: Int,
        private val target: Any
    ) : View.OnClickListener {
        /**
         * The type of target depends on index: index 0 must be paired with a PairFragment and
         * index 1 with a PairViewModel, otherwise the cast throws ClassCastException.
         */
        override fun onClick(view: View?) {
            when (index) {
                0 -> {
                    val pairFragment: PairFragment = target as PairFragment
                    pairFragment.navigateToDevices()
                }
                1 -> {
                    val pairViewModel: PairViewModel = target as PairViewModel
                    // With no target chosen yet, the identify tap does nothing.
                    val device: Device = pairViewModel.targetDevice.value ?: return
                    val bridgeManager: BridgeManager = BridgeManager.getInstance()
                    // Each tap flips the target between selected and deselected in the
                    // BridgeManager singleton.
                    if (bridgeManager.isDeviceSelected(device)) {
                        bridgeManager.deselectDevice(device)
                    } else {
                        bridgeManager.selectDevice(device, true)
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Implements the adapter's three-argument tap callback type so it can be assigned to
     * onDeviceTap; only the tapped device is used, and the holder and adapter are ignored.
     */
    private class ItemClickHandler(
        private val activity: FragmentActivity,
        private val viewModel: PairViewModel
    ) : (Device, DeviceListAdapter.DeviceViewHolder, DeviceListAdapter) -> Unit {
        override fun invoke(device: Device, holder: DeviceListAdapter.DeviceViewHolder, adapter: DeviceListAdapter) {
            activity.performStandardHaptic()
            // The new target reaches the targetDevice observer in onViewCreated, which updates the
            // preview tombstone, labels and checked grid item.
            viewModel.targetDevice.postValueIfNotEqual(device)
        }
    }

    /**
     * Called from the back button, after pairing, when no unpaired device is available, and when
     * no candidates remain.
     */
    override fun navigateToDevices() {
        findNavController().navigate(R.id.action_pairFragment_to_devicesView, null)
    }

    /**
     * Marks every RDM UID in the intent as online. Example: a stored map of {A: false} and an
     * intent carrying [A, B] gives {A: true, B: true}. The map is edited in place and then
     * assigned back, because assigning the value is what notifies the rdmIdsToIsOnline observer.
     * An intent without the extra is ignored.
     */
    private val onlineReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val rdmUids = intent.getParcelableArrayExtra(Bridge.IntentKey.multipleRDMuids.keyName) as Array<RdmUid>? ?: return
            val updatedRDMuids = rdmUids.map { RdmUid(it.data) }
            val pairViewModel = viewModel as PairViewModel?
            val onlineStates = pairViewModel?.rdmIdsToIsOnline?.value ?: hashMapOf()
            for (updatedRDMuid in updatedRDMuids) {
                onlineStates[updatedRDMuid] = true
            }
            pairViewModel?.rdmIdsToIsOnline?.value = onlineStates
        }
    }

    /**
     * Mirror of onlineReceiver that marks every RDM UID in the intent as offline, so a later
     * broadcast for the same UID overwrites the earlier state.
     */
    private val offlineReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val rdmUids = intent.getParcelableArrayExtra(Bridge.IntentKey.multipleRDMuids.keyName) as Array<RdmUid>? ?: return
            val updatedRDMuids = rdmUids.map {
                RdmUid(it.data)
            }
            val pairViewModel = viewModel as PairViewModel?
            val onlineStates = pairViewModel?.rdmIdsToIsOnline?.value ?: hashMapOf()
            for (updatedRDMuid in updatedRDMuids) {
                onlineStates[updatedRDMuid] = false
            }
            pairViewModel?.rdmIdsToIsOnline?.value = onlineStates
        }
    }

    /**
     * attachToRoot is false because the fragment machinery adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pair, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Initialize view elements.

        navButton = view.findViewById<ETCOneButtonToolbar>(R.id.pairFragment_topNavigationBar_toolbar)?.button
        identifyButton = view.findViewById(R.id.pairFragment_identify_etcButton)
        pairButton = view.findViewById(R.id.pairFragment_pair_etcButton)
        unpairedTombstone = view.findViewById(R.id.pairFragment_unpairedDeviceTombstone_deviceTombstone)
        targetTombstone = view.findViewById(R.id.pairFragment_previewTargetTombstone_deviceTombstone)
        previewLabel = view.findViewById(R.id.pairFragment_previewTargetDeviceLabel_textView)
        previewModeName = view.findViewById(R.id.pairFragment_previewTargetDeviceModeName_textView)
        devicesRecyclerView = view.findViewById(R.id.pairFragment_devices_recyclerView)

        // Setup view model.

        val activity = activity ?: return
        // Scoped to the activity, so every fragment asking the same activity for PairViewModel
        // shares this instance and its LiveData.
        val pairViewModel = ViewModelProviders.of(activity)[PairViewModel::class.java]
        viewModel = pairViewModel

        // Extract arguments.

        if (arguments?.containsKey("Device") == true) {
            // A missing or wrongly typed "Device" value is swallowed here, leaving whatever
            // unpairedDevice the shared view model already held.
            try {
                pairViewModel.unpairedDevice.value = arguments?.get("Device") as Device
            } catch (e: Exception) {
            }
        }
        // Setup below still runs after this navigation; the allDevices observer returns early
        // while unpairedDevice is null.
        if (pairViewModel.unpairedDevice.value == null) {
            Log.e("PairFragment", "Error, reached PairFragment without unpaired devices, returning.")
            navigateToDevices()
        }

        // Custom view setup.

        // Nav buttons.

        navButton?.setOnClickListener(ActionClickListener(0, this))

        // Toolbar buttons.

        identifyButton?.setOnClickListener(ActionClickListener(1, pairViewModel))

        // Pairing needs both devices; the target takes the unpaired device's label, personality
        // and start address before the result is dispatched.
        pairButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val unpairedDevice = pairViewModel.unpairedDevice.value ?: return
                val targetDevice = pairViewModel.targetDevice.value ?: return
                targetDevice.setLabel(unpairedDevice.label, false)
                targetDevice.setPersonality(unpairedDevice.personality, false)
                targetDevice.setStartAddress(unpairedDevice.startAddress, false)
                // ResultDispatcher runs on a new single-thread executor created per tap, off the
                // main thread, and navigation happens right away without waiting for it.
                val executor = Executors.newSingleThreadExecutor()
                executor.execute(ResultDispatcher(pairViewModel, unpairedDevice, targetDevice))
                navigateToDevices()
            }
        })

        // Devices recycler view.

        val isRTL = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
        val orientation = resources.configuration.orientation
        // Landscape shows eight candidates per row and every other orientation four, so twelve
        // candidates fill two rows in landscape and three in portrait.
        when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                devicesRecyclerView?.layoutManager = GridLayoutManager(activity, 8, RecyclerView.VERTICAL, isRTL)
            }
            else -> {
                devicesRecyclerView?.layoutManager = GridLayoutManager(activity, 4, RecyclerView.VERTICAL, isRTL)
            }
        }
        val deviceTombstoneListAdapter = DeviceListAdapter(activity, null, DeviceViewMode.TOMBSTONE, DeviceLabelMode.STANDARD).apply {
            onDeviceTap = ItemClickHandler(activity, pairViewModel)
        }
        devicesRecyclerView?.adapter = deviceTombstoneListAdapter
        (devicesRecyclerView?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        // The grid's contents come only from the pairableDevices observer registered next.
        devicesRecyclerView?.visibility = View.VISIBLE
        pairViewModel.pairableDevices.observe(viewLifecycleOwner, Observer { allPairableDevices ->
            (devicesRecyclerView?.adapter as DeviceListAdapter?)?.submitDevices(allPairableDevices)
        })
        // Candidates must have an RDM UID, share the unpaired device's model key, and not be the
        // unpaired device itself. Example: unpaired K1 of model M, with K2 (M, has UID), K3 (M, no
        // UID) and K4 (N, has UID), leaves only K2.
        pairViewModel.allDevices.observe(viewLifecycleOwner, Observer { allDevices ->
            val unpairedDevice = pairViewModel.unpairedDevice.value ?: return@Observer
            val pairableDevices: ArrayList<Device> = ArrayList()
            for (device in allDevices) {
                if (device.rdmUid == null) {
                    continue
                }
                if (device.model.key != unpairedDevice.model.key) {
                    continue
                }
                if (device.key == unpairedDevice.key) {
                    continue
                }
                pairableDevices.add(device)
            }
            // pairableDevices drives the adapter contents. It is posted only when the list differs, to
            // avoid redundant resubmits.
            pairViewModel.pairableDevices.postValueIfNotEqual(pairableDevices)
            val previousTargetDevice = pairViewModel.targetDevice.value
            // The target is matched by key, so a fresh Device object for the same key replaces the
            // old one; with no previous target nothing matches unless a candidate's key is null.
            val updatedTargetDevice: Device? = pairableDevices.find { device -> device.key == previousTargetDevice?.key }
            if (updatedTargetDevice == null) {
                // The current target is no longer pairable: pick the first candidate,
                // or navigate back to the devices view if there is none.
                if (pairableDevices.isNotEmpty()) {
                    // Set directly rather than posted so the fallback target is in place before
                    // the observer returns.
                    pairViewModel.targetDevice.value = pairableDevices.first()
                    return@Observer
                }
                navigateToDevices()
                return@Observer
            }
            pairViewModel.targetDevice.postValueIfNotEqual(updatedTargetDevice)
        })

        // Setup observers.

        unpairedTombstone?.labelText?.text = pairViewModel.unpairedDevice.value?.label
        unpairedTombstone?.address?.text = pairViewModel.unpairedDevice.value?.startAddress.toString()
        unpairedTombstone?.onlineStatusIndicator?.visibility = View.GONE
        unpairedTombstone?.border?.setBackgroundResourcePreservingPadding(R.drawable.border_selected_gold)
        targetTombstone?.border?.setBackgroundResourcePreservingPadding(R.drawable.border_selected_gold)

        // Keeps the preview tombstone, the label and mode texts, and the single checked grid item
        // in step with the current target; a null target leaves them unchanged.
        pairViewModel.targetDevice.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            targetTombstone?.labelText?.text = it.label
            targetTombstone?.address?.text = it.startAddress.toString()
            targetTombstone?.onlineStatusIndicator?.visibility = View.GONE
            previewLabel?.text = pairViewModel.targetDevice.value?.label
            previewModeName?.text = pairViewModel.targetDevice.value?.personality?.label
            (devicesRecyclerView?.adapter as DeviceListAdapter?)?.setCheckedIds(setOf(it.key))
        })

        // Registered on every view creation and balanced by the unregister calls in onDestroyView,
        // so the receivers only run while this view exists.
        context?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(onlineReceiver, IntentFilter(BridgeServiceAction.bridgeServiceDidNoticeOnlineStatusForRDMUIDs.getName()))
            LocalBroadcastManager.getInstance(it).registerReceiver(offlineReceiver, IntentFilter(BridgeServiceAction.bridgeServiceDidNoticeOfflineStatusForRDMUIDs.getName()))
        }

        // Only devices in pairableDevices are considered; each map entry is matched by rebuilding
        // an RdmUid from the device's raw UID and comparing. Entries whose value is missing or
        // that match no candidate are skipped.
        pairViewModel.rdmIdsToIsOnline.observe(viewLifecycleOwner, Observer { rdmIdsToIsOnline ->
            val allDevices: List<Device> = pairViewModel.pairableDevices.value ?: listOf()
            val connectedDevices: ArrayList<Device> = arrayListOf()
            val disconnectedDevices: ArrayList<Device> = arrayListOf()
            for (rdmUid in rdmIdsToIsOnline.keys) {
                val isOnline = rdmIdsToIsOnline[rdmUid] ?: continue
                val matchingDevice = allDevices.firstOrNull { device ->
                    device.rdmUid?.let { bytes -> RdmUid(bytes) } == rdmUid
                } ?: continue
                if (isOnline) {
                    connectedDevices.add(matchingDevice)
                    continue
                }
                disconnectedDevices.add(matchingDevice)
            }
            (devicesRecyclerView?.adapter as DeviceListAdapter?)?.markDevicesChecked(connectedDevices)
            (devicesRecyclerView?.adapter as DeviceListAdapter?)?.markDevicesUnchecked(disconnectedDevices)
            // The indicator turns green only when the target was found online in this pass; a
            // target that is offline or has no entry in the map turns red.
            val target = pairViewModel.targetDevice.value ?: return@Observer
            targetTombstone
                    ?.onlineStatusIndicator
                    ?.setImageTintList(ColorStateList.valueOf(
                        ContextCompat.getColor(
                            activity,
                            when (connectedDevices.contains(target)) {
                                true -> R.color.ETCGreen
                                else -> R.color.ETCRed
                            }
                        )
                    ))
        })
    }

    override fun onViewModelReady() {
    }

    /**
     * Both receivers are unregistered before calling super, while the fragment still has a
     * context.
     */
    override fun onDestroyView() {
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(onlineReceiver) }
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(offlineReceiver) }
        super.onDestroyView()
    }
}
