/*
 * Lists Bluetooth connections in two RecyclerViews: one for connections that BridgeManager already
 * holds and one for those found by scanning. The user can connect, disconnect or toggle
 * auto-connect by tap, long-press menu or swipe. Scan results reach onDeviceFound, which fills the
 * activity-scoped ConnectionsViewModel; observers on its LiveData then filter by the selected
 * connection type, refill the adapters and start connections for auto-connect bridges. A repeating
 * prune task on the fragment's Handler drops found entries not seen within CONNECTION_TIMEOUT, and
 * local connect and disconnect broadcasts keep both lists and the connecting set in step with
 * BridgeManager.
 */
package com.zenlabex.setlight.fragments

import com.zenlabex.setlight.R
import com.zenlabex.setlight.SetLightApplication
import app.adapter.ConnectionAdapter
import app.bluetooth.browser.BluetoothBridgeBrowser
import app.bluetooth.browser.DeviceListener
import app.base.BridgeServiceAction
import app.base.NavigableFragment
import app.base.LabelDelegate
import app.base.SwipeCallback
import app.base.ViewModelStateFragment
import app.base.containsBytes
import app.base.fadeIn
import app.base.fadeOut
import app.base.getBluetoothAdapter
import app.base.performLongClickHaptic
import app.base.performStandardHaptic
import app.base.setToString
import app.base.toHexString
import app.base.updateValue
import app.ui.handlers.ConnectedConnectionMenuListener
import app.ui.handlers.ConnectionTimeoutTask
import app.ui.handlers.ConnectionType
import app.ui.handlers.ConnectionTypeConfig
import app.ui.handlers.ConnectionsAvailableMenuListener
import app.ui.handlers.ConnectionsViewModel
import app.ui.handlers.BridgeNameComparator
import app.ui.handlers.DialogShowRunnable
import app.ui.handlers.PermissionRequestClickListener
import app.viewmodel.ConnectionViewModel
import app.bridge.dto.BridgeDTO
import app.bridge.manager.BridgeConnector
import app.bridge.manager.BridgeManager
import app.bridge.manager.BridgeRepository
import app.model.Bridge
import app.bluetooth.talen.BluetoothTalenService
import rdm.protocol.MultiverseBridgeController
import com.zenlabex.setlight.view.ETCOneButtonToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import java.util.Date
import java.util.concurrent.Executors

/**
 * Acts as the device listener for BluetoothBridgeBrowser and as the label, flag and swipe delegate
 * for both lists' SwipeCallbacks. Views, adapters and the handler are nullable fields filled in
 * onViewCreated, so every use goes through a safe call.
 */
class ConnectionsFragment : ViewModelStateFragment(), NavigableFragment, DeviceListener,
    LabelDelegate {
    companion object {
        /**
         * Milliseconds, used three ways: how long a found connection stays listed without a new
         * sighting, the delay before ConnectionTimeoutTask runs, and the period of the prune loop.
         * At 7000 ms, an entry last seen 7.5 s ago is dropped on the next tick.
         */
        private const val CONNECTION_TIMEOUT = 7000L
        /**
         * Request code sent with the enable-Bluetooth intent and matched in onActivityResult.
         */
        private const val REQUEST_ENABLE_BT = 1

        private const val TAG = "ConnectionsFragment"
        /**
         * Checks, in order, location permission, Bluetooth being on, then scanning; only the last
         * branch starts the search and the prune loop. When Bluetooth is off, onActivityResult
         * calls this again once the user accepts the enable request.
         */
        @JvmStatic fun startBluetoothDiscovery(
            connectionsFragment: ConnectionsFragment, activity: Activity
        ) {
            if (ContextCompat.checkSelfPermission(
                    activity, Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // If the fragment is detached, activity is null and no dialog is built or shown.
                connectionsFragment.activity?.let { fragmentActivity ->
                    MaterialAlertDialogBuilder(fragmentActivity, R.style.MaterialAlertDialog).apply {
                        setTitle(
                            fragmentActivity.getText(R.string.CONNECTIONS_TITLE)
                        )
                        setMessage(
                            fragmentActivity.getText(R.string.BLUETOOTH_LOCATION_MESSAGE)
                        )
                        setIcon(
                            fragmentActivity.getDrawable(R.drawable.ic_bridges)
                        )
                        setPositiveButton(
                            fragmentActivity.getText(R.string.OK), PermissionRequestClickListener(
                                connectionsFragment, fragmentActivity
                            )
                        )
                    }.also {
                        val dialog = it.create()
                        // The dialog is shown through runOnUiThread, so this branch does not rely
                        // on the caller's thread.
                        fragmentActivity.runOnUiThread(DialogShowRunnable(dialog))
                    }
                }
            } else if (getBluetoothAdapter()?.isEnabled == false) {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                connectionsFragment.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT)
            } else if (getBluetoothAdapter()?.isEnabled == true) {
                // startSearch is only called when the browser is not already searching, so
                // repeated calls, one per tab switch for example, leave a running scan alone.
                if (!BluetoothBridgeBrowser.instance.searching) {
                    BluetoothBridgeBrowser.instance.startSearch()
                }

                // This first call also starts the prune loop, which then keeps reposting itself
                // every CONNECTION_TIMEOUT.
                connectionsFragment.pruneStaleConnections()
            } else {
                // Reached when getBluetoothAdapter() returns null: `?.isEnabled` is then null,
                // which matches neither false nor true above.
                Log.d(TAG, "This device doesn't support Bluetooth")
            }
        }

        /**
         * Rebuilds the connected list from BridgeManager. It keeps the bridges in the selected
         * category whose service type is one of that type's bluetoothTypes and sorts them with
         * BridgeNameComparator. Returns without change when the fragment has no view model or no
         * type is selected yet.
         */
        private fun refreshConnectionLists(connectionsFragment: ConnectionsFragment) {
            val viewModel = connectionsFragment.viewModel as ConnectionsViewModel? ?: return
            val connectionType = viewModel.currentlySelectedConnectionType.value ?: return
            val bluetoothTypes = connectionType.bluetoothTypes

            val bridgesWithType = BridgeManager.getInstance().getBridgesByCategory(connectionType)
                .filter { bluetoothTypes.contains(it.serviceType) }

            connectionsFragment.connectedAdapter?.updateConnections(
                bridgesWithType.sortedWith(
                    BridgeNameComparator()
                )
            )

            // Hide connected bridges list if the last connected bridge was disconnected
            if (bridgesWithType.isEmpty()) {
                // The section's visibility follows the filtered count, not the raw category list,
                // and is reapplied on every refresh.
                connectionsFragment.connectedSection?.fadeOut()
            } else {
                connectionsFragment.connectedSection?.fadeIn()
            }
        }

        /**
         * Target of the delayed prune runnable; since pruneStaleConnections reposts this, the two
         * form the repeating loop.
         */
        private fun schedulePruneTick(connectionsFragment: ConnectionsFragment) {
            connectionsFragment.pruneStaleConnections()
        }

        /**
         * @param bridge The bridge we are connecting
         */
        private fun connectBridge(connectionsFragment: ConnectionsFragment, bridge: Bridge) {
            // Returns without action when there is no view model. Otherwise it marks the
            // identifier as connecting, then either reuses or builds a service for a saved bridge
            // or hands an unsaved one to BridgeConnector, and finally posts ConnectionTimeoutTask
            // after CONNECTION_TIMEOUT. Identifiers are compared with contentEquals throughout,
            // because ByteArray equality is by reference.
            val viewModel = connectionsFragment.viewModel as ConnectionsViewModel? ?: return
            // Only attempt to connect if the bridge is still available, in case the device disappeared before this user action
            if (viewModel.availableConnections.value?.any {
                    it.identifier contentEquals bridge.identifier
                } == true) {
                // Mark the bridge as connecting
                val connectingIdentifiers =
                    viewModel.currentlyConnectingIdentifiers.value ?: setOf<ByteArray>()
                // A Set<ByteArray> hashes arrays by reference, so adding without this check would
                // let a second tap on the same bridge store a second array with equal bytes.
                if (!connectingIdentifiers.containsBytes(bridge.identifier)) {
                    viewModel.currentlyConnectingIdentifiers.value =
                        connectingIdentifiers.plus(bridge.identifier)
                }
                Log.d(
                    TAG,
                    "Bridge is available for connectionItem, telling BridgeManager to connect to bridge with identifier: " + bridge.identifier.toHexString()
                )

                val connections = BridgeManager.getInstance()
                val serviceType = bridge.serviceType
                val name = bridge.name
                val identifier = bridge.identifier
                // A null repository value counts as no saved bridges, which sends the bridge down
                // the unsaved path below.
                val savedBridges = connections.bridgeRepository.bridges.value ?: listOf()

                if (savedBridges.any { it.identifier contentEquals identifier }) {
                    // If a connection object already exists, just connect it, otherwise create one for the saved bridge
                    val bridgeService = connections.getConnection(identifier)
                    if (bridgeService == null) {
                        val connectionBridge = savedBridges.find {
                            it.identifier contentEquals identifier
                        }

                        connectionBridge?.also {
                            // The service class is picked by the saved bridge's serviceType
                            // ordinal: 0 only logs, 1 to 5 build a MultiverseBridgeController, 6
                            // builds a BluetoothTalenService, and any other ordinal does nothing.
                            // In the building cases the service goes to putConnection before
                            // connect() is called.
                            when (it.serviceType.ordinal) {
                                0 -> Log.e("BridgeManager", "Bridge has been made with an unknown service type...")
                                1, 2, 3, 4, 5 -> {
                                    val service = MultiverseBridgeController(connections.context, identifier, it)
                                    connections.putConnection(it.identifier, service)
                                    service.connect()
                                }
                                6 -> {
                                    val service = BluetoothTalenService(connections.context, identifier, it)
                                    connections.putConnection(it.identifier, service)
                                    service.connect()
                                }
                            }
                        }
                    } else {
                        bridgeService.connect()
                    }
                } else {
                    // The bridge has not been saved yet
                    val bridgeDto = BridgeDTO(0L, identifier, name, serviceType.code, false)
                    // An unsaved bridge gets a BridgeDTO built from the discovered identifier,
                    // name and service type code. BridgeConnector then runs on a new single-thread
                    // executor, so that work happens off the calling thread.
                    Executors.newSingleThreadExecutor()
                        .execute(BridgeConnector(connections, bridgeDto, serviceType, identifier))
                }

                // Runs once the connection timeout has passed
                Handler().postDelayed(
                    ConnectionTimeoutTask(connectionsFragment, bridge, viewModel), CONNECTION_TIMEOUT
                )
            } else {
                // Reached when the bridge left availableConnections, through pruning or a
                // non-connectable sighting, between being shown and being tapped; the connecting
                // set and timeout are left untouched.
                Log.d(
                    TAG, "Bridge no longer available, cannot connect: " + bridge.identifier.toHexString()
                )
            }
        }

        /**
         * Builds a new popup on each long press, anchored to the item's root layout. Choices go to
         * ConnectionsAvailableMenuListener, which receives the holder rather than a bridge.
         */
        private fun showAvailableItemMenu(
            connectionsFragment: ConnectionsFragment, holder: ConnectionAdapter.ConnectionViewHolder
        ) {
            PopupMenu(
                ContextThemeWrapper(
                    connectionsFragment.activity, R.style.PopupMenu
                ), holder.rootLayout
            ).apply {
                menuInflater.inflate(
                    R.menu.available_connection_context_menu, menu
                )
                setOnMenuItemClickListener(
                    ConnectionsAvailableMenuListener(
                        connectionsFragment, holder
                    )
                )

                // setForceShowIcon exists only from API 29 (Q), so older versions show the menu
                // without icons.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    setForceShowIcon(true)
                }
                dismiss()
                show()
            }
        }

        /**
         * The menu resource is chosen from the bridge's autoConnect flag at the moment of the long
         * press, so the offered toggle matches its current state. Choices go to
         * ConnectedConnectionMenuListener with that bridge.
         */
        private fun showConnectedItemMenu(
            connectionsFragment: ConnectionsFragment, bridge: Bridge, holder: ConnectionAdapter.ConnectionViewHolder
        ) {
            PopupMenu(
                ContextThemeWrapper(
                    connectionsFragment.activity, R.style.PopupMenu
                ), holder.rootLayout
            ).apply {
                menuInflater.inflate(
                    if (bridge.autoConnect) {
                        R.menu.connected_and_autoconnecting_connection_context_menu
                    } else {
                        R.menu.connected_and_autoconnectable_connection_context_menu
                    }, menu
                )
                setOnMenuItemClickListener(
                    ConnectedConnectionMenuListener(
                        connectionsFragment, bridge
                    )
                )

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    setForceShowIcon(true)
                }
                dismiss()
                show()
            }
        }
    }

    /**
     * Returned by getStateKey for the ViewModelStateFragment base.
     */
    private val viewModelStateKey = "ConnectionsViewModelStateHash"

    private var connectedAdapter: ConnectionAdapter? = null
    @JvmField var availableAdapter: ConnectionAdapter? = null
    private var availableRecyclerView: RecyclerView? = null
    private var connectedRecyclerView: RecyclerView? = null
    private var connectedSection: ConstraintLayout? = null
    /**
     * Runs the prune loop. pruneStaleConnections creates it on first use and onDestroyView clears
     * it, so a later prune call builds a fresh one.
     */
    private var handler: Handler? = null

    private val didDisconnectReceiver = object : BroadcastReceiver() {
        // Acts only on intents carrying a Bridge parcelable under Bridge.IntentKey.bridge. A
        // failed cast or any other exception in the body is logged and dropped, so one bad intent
        // does not affect later ones.
        override fun onReceive(context: Context?, intent: Intent?) {
            val EXTRA_BRIDGE = Bridge.IntentKey.bridge
            val connectionsViewModel = viewModel as ConnectionsViewModel?
            intent?.also {
                if (it.hasExtra(EXTRA_BRIDGE.keyName)) {
                    try {
                        val bridge = it.getParcelableExtra<Parcelable>(EXTRA_BRIDGE.keyName) as Bridge
                        Log.d(TAG, "Received didDisconnect() broadcast for bridge: $bridge")

                        // Refresh the list of connected connections
                        refreshConnectionLists(this@ConnectionsFragment)

                        // If the bridge is still marked as connecting, remove it from that set
                        val connectingIdentifiers =
                            connectionsViewModel?.currentlyConnectingIdentifiers?.value ?: setOf<ByteArray>()
                        // Only a bridge that dropped while still marked as connecting is removed
                        // from the set. The available adapter gets the new set directly, and it
                        // also goes back into the view model.
                        if (connectingIdentifiers.containsBytes(bridge.identifier)) {
                            val updatedBridgeIdentifiers =
                                connectingIdentifiers.filter { !(it contentEquals bridge.identifier) }.toSet()
                            availableAdapter?.updateConnectedStates(updatedBridgeIdentifiers)
                            connectionsViewModel?.currentlyConnectingIdentifiers?.value =
                                updatedBridgeIdentifiers
                        }
                    } catch (ex: Exception) {
                        Log.e(TAG, "Error parsing bridge from intent.")
                    }
                }
            }
        }
    }

    private val didConnectReceiver = object : BroadcastReceiver() {
        // Ignores the broadcast unless both the view model and a selected type exist. The bridge
        // then moves lists: the connected list is rebuilt from BridgeManager, and the bridge is
        // removed from availableConnections and from the connecting set.
        override fun onReceive(context: Context?, intent: Intent?) {
            val EXTRA_BRIDGE = Bridge.IntentKey.bridge
            val connectionsViewModel = viewModel as ConnectionsViewModel?
            val connectionType = connectionsViewModel?.currentlySelectedConnectionType?.value
            if (connectionsViewModel != null && connectionType != null) {
                intent?.also {
                    if (it.hasExtra(EXTRA_BRIDGE.keyName)) {
                        try {
                            val bridge = it.getParcelableExtra<Parcelable>(EXTRA_BRIDGE.keyName) as Bridge
                            Log.d(TAG, "Received didConnect() broadcast for bridge: $bridge")

                            // BridgeManager is expected to list the bridge as connected
                            if (!BridgeManager.getInstance().getBridgesByCategory(
                                    connectionType
                                ).any { bridge.identifier contentEquals it.identifier }
                            ) {
                                // A mismatch is only logged; the refresh below still uses whatever
                                // BridgeManager returns, so the bridge may be missing from both
                                // lists.
                                Log.e(
                                    TAG,
                                    "Error, received didConnect broadcast for bridge with identifier: ${bridge.identifier} yet bridge was not in list of connected bridges from BridgeManager for type: ${connectionType}"
                                )
                            }

                            // Refresh the list of connected connections
                            refreshConnectionLists(this@ConnectionsFragment)

                            // Remove bridge from available since it has been connected
                            val currentConnections =
                                connectionsViewModel.availableConnections.value ?: listOf()
                            val updatedConnections =
                                currentConnections.filter { !(it.identifier contentEquals bridge.identifier) }
                            // Dropping the bridge here by identifier keeps it from being listed as
                            // found and connected at the same time.
                            connectionsViewModel.availableConnections.updateValue(updatedConnections)

                            // The bridge is no longer connecting
                            val connectingIdentifiers =
                                connectionsViewModel.currentlyConnectingIdentifiers.value ?: setOf<ByteArray>()
                            val updatedBridgeIdentifiers = connectingIdentifiers.filter {
                                !(it contentEquals bridge.identifier)
                            }.toSet()
                            connectionsViewModel.currentlyConnectingIdentifiers.updateValue(updatedBridgeIdentifiers)
                        } catch (ex: Exception) {
                            Log.e(TAG, "Error parsing bridge from intent.")
                        }
                    }
                }
            }
        }
    }

    /**
     * Only inflates the layout; all view lookup and wiring happens in onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_connections_view, container, false
        )
    }

    /**
     * Undoes what onViewCreated and discovery set up: the two receivers, the prune loop and the
     * browser listener, all before the base class tears down the view.
     */
    override fun onDestroyView() {

        // Unregister the broadcast receivers and stop the prune timer
        activity?.also {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(didConnectReceiver)
            LocalBroadcastManager.getInstance(it).unregisterReceiver(didDisconnectReceiver)
        }

        // Passing null removes every pending callback and message, so no queued prune tick runs
        // after the view is gone.
        handler?.removeCallbacksAndMessages(null)
        handler = null


        BluetoothBridgeBrowser.instance.let {
            // The listener and the search are cleared only while the listener is still this
            // fragment, so a listener set by another object is left in place.
            if (it.listener == this) {
                it.listener = null
                if (it.searching) {
                    it.stopSearch()
                }
            }
        }
        super.onDestroyView()
    }

    // START SwipeActionListener methods
    override fun onSwipedRight(
        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder
    ) {
        // Right swipe is enabled only on the connected list (see getMovementFlags). It flips the
        // swiped bridge's autoConnect through the view model.
        if (recyclerView == connectedRecyclerView) {
            val connectedConnection = connectedAdapter?.items?.let {
                // adapterPosition can be RecyclerView.NO_POSITION (-1) or out of range after list
                // changes, so it is checked before indexing.
                if (it.indices.contains(viewHolder.adapterPosition)) {
                    connectedAdapter?.items?.get(viewHolder.adapterPosition)
                } else null
            }
            if (connectedConnection != null) {
                connectedConnection.connection?.let {
                    (viewModel as ConnectionsViewModel?)?.setAutoConnect(
                        it.identifier, !it.autoConnect
                    )
                }
            }
        }
    }

    /**
     * Text for a left swipe: Connect on found items, Disconnect on connected ones, and empty for
     * any other list.
     */
    override fun getLeftLabel(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): String {
        return if (recyclerView == availableRecyclerView) {
            viewHolder.itemView.context.getString(R.string.CONNECT)
        } else if (recyclerView == connectedRecyclerView) {
            viewHolder.itemView.context.getString(R.string.DISCONNECT)
        } else {
            return ""
        }
    }

    /**
     * Left swipe on a connected item disconnects it through BridgeManager. On a found item it
     * calls performClick instead, running the item view's click listener just as a tap would.
     */
    override fun onSwipedLeft(
        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder
    ) {
        if (recyclerView == connectedRecyclerView) {

            val connectedConnection = connectedAdapter?.items?.let {
                if (it.indices.contains(viewHolder.adapterPosition)) {
                    connectedAdapter?.items?.get(viewHolder.adapterPosition)
                } else null
            }

            if (connectedConnection != null) {
                connectedConnection.connection?.let {
                    // Disconnect after swiping
                    BridgeManager.getInstance().disconnectBridge(it)
                }
            }
        } else if (recyclerView == availableRecyclerView) {
            viewHolder.itemView.performClick()
        }
    }

    /**
     * Names the toggle a right swipe would perform: Don't auto-connect when autoConnect is true,
     * Auto-connect otherwise. It is empty when the position is out of range or the item has no
     * connection.
     */
    override fun getRightLabel(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): String {
        if (recyclerView == connectedRecyclerView) {

            val connected = connectedAdapter?.items?.let {
                if (it.indices.contains(viewHolder.adapterPosition)) {
                    connectedAdapter?.items?.get(viewHolder.adapterPosition)
                } else null
            }

            if (connected != null) {
                val connection = connected.connection
                if (connection != null) {
                    return when (connection.autoConnect) {
                        true -> viewHolder.itemView.context.getString(R.string.DONT_AUTO_CONNECT)
                        else -> viewHolder.itemView.context.getString(R.string.AUTO_CONNECT)
                    }
                }
            }
        }

        return ""
    }

    /**
     * Connected rows swipe both ways, for disconnect and the auto-connect toggle; found rows only
     * swipe left, to connect.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return if (recyclerView == connectedRecyclerView) {
            ItemTouchHelper.LEFT.or(ItemTouchHelper.RIGHT)
        } else {
            ItemTouchHelper.LEFT
        }
    }
    // END SwipeActionListener methods

    override fun navigateToDevices() {
        // Same destination as the toolbar button wired in onViewCreated.
        findNavController().navigate(R.id.action_connections_to_devicesView, null)
    }

    /**
     * Sets nothing up if the fragment has no activity. The view model is scoped to the activity,
     * so the selected type and found connections are kept when this view is recreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.let { activity ->

            val connectionsViewModel = ViewModelProviders.of(activity)[ConnectionsViewModel::class.java]
            viewModel = connectionsViewModel

            // Initialize views
            availableRecyclerView =
                view.findViewById(R.id.connectionsFragment_available_recyclerView)
            connectedRecyclerView =
                view.findViewById(R.id.connectionsFragment_connected_recyclerView)
            connectedSection =
                view.findViewById(R.id.connectionsFragment_connectedSection_constraintLayout)


            // Setup bluetooth tracking callback
            BluetoothBridgeBrowser.instance.listener = this@ConnectionsFragment

            // Find ETCOneButtonToolbar by id, link its button to the devices fragment
            view.findViewById<ETCOneButtonToolbar?>(R.id.connectionsFragment_toolbar_etcOneButtonToolbar)?.button?.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        this@ConnectionsFragment.findNavController().navigate(R.id.action_connections_to_devicesView, null)
                    }
                })

            // Find TabLayout by id, add a tab for each connection type, and link tab selection to the selected connection type
            val tabLayout = view.findViewById<TabLayout>(R.id.connectionsFragment_pageTab_tabLayout)!!
            // The order here, BRIDGE then DEVICE, must match the lists in onTabSelected and in the
            // type observer, because those map tabs to types by title text and by index.
            listOf(
                ConnectionTypeConfig(ConnectionType.BRIDGE, R.string.BRIDGES),
                ConnectionTypeConfig(ConnectionType.DEVICE, R.string.DEVICE_PLURAL)
            ).forEach { config ->
                val tab = tabLayout.newTab().setText(config.titleRes)
                tabLayout.addTab(tab)
            }

            // Adding listeners is separate as when the tabs are added we do not want the listeners to be called
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    if (tab != null) {
                        // A tab is matched back to its type by comparing its text with each
                        // config's resolved string; the first config whose title matches is used.
                        val tabTitle = tab.text.toString()
                        listOf(
                            ConnectionTypeConfig(ConnectionType.BRIDGE, R.string.BRIDGES),
                            ConnectionTypeConfig(ConnectionType.DEVICE, R.string.DEVICE_PLURAL)
                        ).find { tabTitle == activity.getString(it.titleRes) }?.also {
                            connectionsViewModel.currentlySelectedConnectionType.updateValue(it.connectionType)
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}

                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })

            // Setup RecyclerViews
            connectedRecyclerView?.layoutManager = LinearLayoutManager(context)
            availableRecyclerView?.layoutManager = LinearLayoutManager(context)

            // Create adapters for managing connection information and elements
            connectedAdapter = ConnectionAdapter(activity)
            availableAdapter = ConnectionAdapter(activity)

            // Tie into RecyclerViews
            connectedRecyclerView?.adapter = connectedAdapter
            availableRecyclerView?.adapter = availableAdapter

            // Disable change animations in RecyclerViews
            (connectedRecyclerView?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            (availableRecyclerView?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

            // Linking gesture functionality in RecyclerViews
            val availableSwipeCallback =
                SwipeCallback(
                    this, R.color.ETCBlue, null, R.color.ETCLabel, R.color.ETCBlue, null, null
                )
            // Each list gets its own ItemTouchHelper and SwipeCallback with its own colours, but
            // both call back into this fragment for labels, movement flags and swipe actions.
            ItemTouchHelper(availableSwipeCallback).attachToRecyclerView(
                availableRecyclerView
            )

            val connectedSwipeCallback =
                SwipeCallback(
                    this, R.color.ETCRed, null, R.color.ETCLabel, R.color.ETCGold, null, null
                )
            ItemTouchHelper(connectedSwipeCallback).attachToRecyclerView(
                connectedRecyclerView
            )


            // Stop any running search, discovery is started again by the connection type observer
            BluetoothBridgeBrowser.instance.stopSearch()

            // Setup viewModel observers
            connectionsViewModel.currentlySelectedConnectionType.observe(viewLifecycleOwner, Observer { connectionType ->
                Log.d(
                    TAG,
                    "Set connectionType to: $connectionType, emptying available and connected bridges lists."
                )
                // Keeps the tab in step when the type is changed elsewhere. The
                // selectedTabPosition check skips selecting a tab that is already selected, for
                // example the one whose selection triggered this change.
                val tabIndex = listOf(
                    ConnectionTypeConfig(ConnectionType.BRIDGE, R.string.BRIDGES),
                    ConnectionTypeConfig(ConnectionType.DEVICE, R.string.DEVICE_PLURAL)
                ).indexOfFirst { it.connectionType == connectionType }
                if (tabIndex != -1) {
                    if (tabLayout.tabCount > tabIndex) {
                        if (tabLayout.selectedTabPosition != tabIndex) {
                            tabLayout.getTabAt(tabIndex)?.select()
                        }
                    }
                }

                // Remove devices from list when the page index is changed since they will have different types
                refreshConnectionLists(this@ConnectionsFragment)
                // Found connections, connecting identifiers and last-seen times are reset, since
                // they were gathered under the previous search mode; the available adapter is also
                // emptied directly.
                connectionsViewModel.availableConnections.updateValue(listOf<Bridge>())
                connectionsViewModel.currentlyConnectingIdentifiers.updateValue(setOf<ByteArray>())
                connectionsViewModel.foundConnectionsLastSeen.updateValue(hashMapOf())
                availableAdapter?.updateConnections(listOf())

                // Update the search mode of BluetoothBridgeBrowser, then start discovery
                when (connectionType) {
                    // Each case sets the browser's search mode and then calls
                    // startBluetoothDiscovery, which may first ask for location permission or for
                    // Bluetooth to be turned on.
                    ConnectionType.BRIDGE -> {
                        BluetoothBridgeBrowser.instance.searchMode = BluetoothBridgeBrowser.SearchMode.BRIDGES
                        startBluetoothDiscovery(
                            this@ConnectionsFragment, activity
                        )
                    }

                    ConnectionType.DEVICE -> {
                        BluetoothBridgeBrowser.instance.searchMode = BluetoothBridgeBrowser.SearchMode.DEVICES
                        startBluetoothDiscovery(
                            this@ConnectionsFragment, activity
                        )
                    }

                    // Should never happen
                    else -> {
                        Log.e(TAG, "Error, unexpected connection type: $connectionType")
                        startBluetoothDiscovery(
                            this@ConnectionsFragment, activity
                        )
                    }
                }
            })

            // Observe changes in saved bridges from local database
            // UI is updated to reflect changes when `refreshConnectionLists` is called
            val connectionRepository = BridgeManager.getInstance().bridgeRepository
            // Any change in the saved bridges rebuilds the connected list.
            connectionRepository.bridges.observe(viewLifecycleOwner, Observer {
                refreshConnectionLists(this@ConnectionsFragment)
            })


            // Shows found connections, minus those BridgeManager already holds for the selected
            // type and minus service types outside that type. Example: found [A, B, C], B already
            // connected and C of another service type, so only [A] is shown.
            connectionsViewModel.availableConnections.observe(viewLifecycleOwner, Observer { newAvailableConnections ->

                val connectionType =
                    connectionsViewModel.currentlySelectedConnectionType.value ?: return@Observer

                // Leave out connections that BridgeManager already holds for this type
                val currentConnectionIds = BridgeManager.getInstance().getBridgesByCategory(connectionType).map { it.identifier }.toSet()
                val unconnectedConnections = newAvailableConnections.filter { !currentConnectionIds.containsBytes(it.identifier) }
                val shownConnections =
                    unconnectedConnections.filter { connectionType.bluetoothTypes.contains(it.serviceType) }

                availableAdapter?.updateConnections(shownConnections)

                // Handle automatically connecting bridges
                for (availableConnection in shownConnections) {
                    // This loop repeats on every emission for every shown auto-connect bridge;
                    // connectBridge adds each identifier to the connecting set only once and
                    // rechecks availability.
                    if (availableConnection.autoConnect) {
                        connectBridge(this@ConnectionsFragment, availableConnection)
                    }
                }
            })

            // The whole connecting set is passed to the available adapter on every change.
            connectionsViewModel.currentlyConnectingIdentifiers.observe(viewLifecycleOwner, Observer { selectedIdentifiers ->
                availableAdapter?.updateConnectedStates(selectedIdentifiers)
            })

            // Set adapter click callbacks
            availableAdapter?.apply {
                // A tap on a found item gives haptic feedback and starts connecting that bridge.
                onConnectionClick = { bridge, _ ->
                    activity.performStandardHaptic()

                    connectBridge(this@ConnectionsFragment, bridge)
                }
            }

            connectedAdapter?.apply {
                onConnectionClick = { bridge, _ ->
                    activity.performStandardHaptic()

                    // Open the connection view for the clicked bridge
                    val connectionViewModel = ViewModelProviders.of(activity)[ConnectionViewModel::class.java]
                    connectionViewModel.apply {
                        // Setting null first means any active observer of identifierLiveData
                        // receives null before the clicked identifier.
                        identifierLiveData.value = null
                        identifierLiveData.value = bridge.identifier
                    }

                    this@ConnectionsFragment.findNavController()
                        .navigate(R.id.action_connections_to_connection, null)
                }
            }

            // Setup long click callbacks for both
            availableAdapter?.apply {
                // The available menu listener works from the holder alone, so the bridge argument
                // is ignored here.
                onConnectionLongClick = { _, holder ->
                    activity.performLongClickHaptic()

                    showAvailableItemMenu(this@ConnectionsFragment, holder)
                }
            }

            connectedAdapter?.apply {
                onConnectionLongClick = { bridge, holder ->
                    activity.performLongClickHaptic()

                    showConnectedItemMenu(
                        connectionsFragment = this@ConnectionsFragment,
                        bridge = bridge,
                        holder = holder
                    )
                }
            }

            // Both receivers are registered last, once the view model and adapters they use exist;
            // onDestroyView unregisters them.
            LocalBroadcastManager.getInstance(activity)
                .registerReceiver(
                    didConnectReceiver, IntentFilter(BridgeServiceAction.bridgeServiceDidConnect.action)
                )

            LocalBroadcastManager.getInstance(activity)
                .registerReceiver(
                    didDisconnectReceiver, IntentFilter(BridgeServiceAction.bridgeServiceDidDisconnect.action)
                )

        }
    }

    override fun onViewModelReady() {
        // Nothing required
    }

    override fun getStateKey(): String {
        return viewModelStateKey
    }

    /**
     * On RESULT_OK discovery is retried, which checks permission and adapter state again; the log
     * reports whether the adapter is actually on. A cancel only logs and does not retry.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        if (requestCode == REQUEST_ENABLE_BT) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val msg = if (getBluetoothAdapter()?.isEnabled == true) {
                        "Bluetooth has been enabled"
                    } else {
                        "Bluetooth has been disabled"
                    }
                    Log.d(TAG, msg)
                    activity?.let { startBluetoothDiscovery(this, it) }
                }
                Activity.RESULT_CANCELED -> Log.d(TAG, "Bluetooth enabling has been canceled")
            }
        }
    }

    /**
     * Called by the browser for each sighting. A connectable sighting refreshes the last-seen time
     * and adds the connection if it is new; a non-connectable one removes it from the found list.
     * Nothing happens without a view model.
     */
    override fun onDeviceFound(
        browser: BluetoothBridgeBrowser,
        type: Bridge.ServiceType,
        name: String,
        identifier: ByteArray,
        isConnectable: Boolean
    ) {
        (viewModel as ConnectionsViewModel?)?.also { vm ->
            val connections = vm.availableConnections.value ?: listOf()
            if (isConnectable) {
                // Obtain the bridge from the repository, so that if it has been previously saved, it will still display that connection status
                val repository = BridgeManager.getInstance().bridgeRepository
                // A saved bridge keeps its stored fields, such as autoConnect; an unknown one
                // becomes a new Bridge. Either way the name from this sighting is applied.
                val currentConnection = repository.findBridge(identifier) ?: Bridge(0L, identifier, name, type.code, false)
                currentConnection.name = name

                // Update list of seen times with new time
                val lastSeenTimes = vm.foundConnectionsLastSeen.value ?: hashMapOf()
                // Every sighting refreshes the timestamp, which is what keeps the entry past the
                // prune cutoff.
                // Each sighting brings a new array, so the entry under equal bytes is replaced
                // rather than joined by another.
                lastSeenTimes.keys.removeAll { it contentEquals identifier }
                lastSeenTimes[currentConnection.identifier] = Date()
                // Assigning the same map instance back still notifies the observers of
                // foundConnectionsLastSeen.
                vm.foundConnectionsLastSeen.value = lastSeenTimes

                // Add to the available connections, sorted by name
                if (!connections.any { connection ->
                    connection.identifier contentEquals identifier
                }) {
                    // Only unseen identifiers are added; for one already listed, only the
                    // timestamp changes. Sorting by name places a new Beta into [Alpha, Gamma] as
                    // [Alpha, Beta, Gamma].
                    Log.d(TAG, "Detected new available connection: $currentConnection")

                    vm.availableConnections.updateValue(
                        connections.plus(currentConnection).sortedBy { it.name }
                    )
                }
            } else {
                // If connection is no longer available, remove it from list of available devices
                val filteredDevices = connections.filter { !(it.identifier contentEquals identifier) }

                // The list is updated only when something was removed, so an unchanged list does
                // not rerun the available observer and its auto-connect loop.
                if (filteredDevices.size != connections.size) {
                    Log.d(
                        TAG,
                        "Detected availableConnection that is no longer connectable, removing it from list of availableConnections, with identifier: $identifier"
                    )
                    vm.availableConnections.updateValue(filteredDevices)
                }
            }
        }
    }

    /**
     * One prune tick, called from startBluetoothDiscovery and from its own delayed runnable.
     * Without a view model or a selected type it returns before scheduling the next tick, so the
     * loop stops until discovery runs again.
     */
    fun pruneStaleConnections() {
        // The handler is created on the first call
        if (handler == null) {
            handler = Handler()
        }

        (viewModel as ConnectionsViewModel?)?.also { vm ->
            val connectionType = vm.currentlySelectedConnectionType.value ?: return

            // Identifiers of the connections BridgeManager holds for this type
            val currentConnectionIds = BridgeManager.getInstance().getBridgesByCategory(connectionType)
                .map { it.identifier }
                .toSet()
            val connectingIdentifiers =
                vm.currentlyConnectingIdentifiers.value ?: setOf<ByteArray>()


            // Make sure scanning is running, since it updates the "last seen" times
            if (!BluetoothBridgeBrowser.instance.searching) {
                // Restarts scanning if it has stopped, so entries that are still nearby keep
                // getting fresh timestamps.
                BluetoothBridgeBrowser.instance.startSearch()
            }

            // Keep only identifiers that have been seen recently or are still connecting
            val lastSeen = vm.foundConnectionsLastSeen.value ?: hashMapOf()
            // The cutoff is now minus CONNECTION_TIMEOUT. Example: at now = 100,000 ms the cutoff
            // is 93,000; an entry seen at 92,500 is dropped unless its identifier is still
            // connecting, while one seen at 94,000 stays.
            val maxDate = Date(
                (Date().time) - CONNECTION_TIMEOUT
            )
            val updatedSeen = lastSeen.filter { entry ->
                (entry.value >= maxDate) || connectingIdentifiers.containsBytes(entry.key)
            }
            // filter yields a Map, so it is copied into a HashMap before being stored back.
            vm.foundConnectionsLastSeen.value = HashMap(updatedSeen)

            // Recently seen identifiers that are not already connected
            val availableIds =
                updatedSeen.keys.filter { !currentConnectionIds.containsBytes(it) }.toSet()

            // Remove connections whose ID is not in the list of recently seen connections
            val currentConnections = vm.availableConnections.value ?: listOf()
            // Found entries survive if their identifier outlived pruning and is not already
            // connected; survivors are sorted by name again.
            val remainingConnections =
                currentConnections.filter { availableIds.containsBytes(it.identifier) }
                    .sortedBy { it.name }

            // Only update when connections were dropped
            if (remainingConnections.size != currentConnections.size) {
                Log.d(
                    TAG,
                    "Available connection(s) timed out after failing to rediscover during timeout period: $CONNECTION_TIMEOUT. new available connection identifiers: ${(
                        availableIds
                    ).setToString()}, old available connection identifiers: ${"[" + currentConnections.map { it.identifier }
                        .joinToString(transform = { it.toHexString() }) + "]"}"
                )
                // When the count is unchanged, the re-sorted list is discarded and no observer
                // runs.
                vm.availableConnections.updateValue(remainingConnections)
            }

            // Schedule next tick
            handler?.removeCallbacksAndMessages(null)
            // Pending ticks are removed first, so at most one tick stays queued even when this
            // runs from startBluetoothDiscovery while another tick is waiting.
            handler?.postDelayed(
                { schedulePruneTick(this@ConnectionsFragment) }, CONNECTION_TIMEOUT
            )
        }
    }
}
