/*
 * Keeps the connections screen's state in LiveData holders: the known bridges, the chosen
 * connection type (starting at BRIDGE), when each found connection was last seen, and which
 * identifiers are connecting. setAutoConnect looks up a stored bridge, changes its auto-connect
 * flag and hands it to ConnectionSaveTask, which turns it into a BridgeDto and saves it on a
 * background thread. Both paths use the shared BridgeRepository.instance, and whichever runs first
 * creates it from the database and stores it there.
 */
package app.ui.handlers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.base.withValue
import app.bridge.dto.BridgeDto
import app.bridge.manager.BridgeRepository
import app.model.Bridge
import com.zenlabex.setlight.data.SetLightDatabase
import java.util.Date
import java.util.concurrent.Executors

class ConnectionsViewModel(application: Application) : AndroidViewModel(application) {
    val connectionsLiveData = MutableLiveData<List<Bridge>>().apply {
        withValue<List<Bridge>>(emptyList())
    }
    val connectionTypeLiveData = MutableLiveData<ConnectionType>().apply {
        value = ConnectionType.BRIDGE
    }
    var lastSeenLiveData = MutableLiveData<HashMap<ByteArray, Date>>().apply {
        value = hashMapOf()
    }
    var connectingLiveData = MutableLiveData<Set<ByteArray>>().apply {
        value = setOf()
    }
    // The connections screen's names for the same holders.
    val availableConnections get() = connectionsLiveData
    val currentlySelectedConnectionType get() = connectionTypeLiveData
    val foundConnectionsLastSeen get() = lastSeenLiveData
    val currentlyConnectingIdentifiers get() = connectingLiveData

    /**
     * Update the auto-connect field of the bridge with the given identifier
     * and save it in the background.
     * @param identifier    [ByteArray] identifying the bridge
     * @param autoConnect    New value of the auto-connect field
     */
    fun setAutoConnect(identifier: ByteArray, autoConnect: Boolean) {
        // Retrieve the persistent model of the bridge
        val repository = BridgeRepository.instance ?: BridgeRepository(
            SetLightDatabase.getDatabase()!!
        ).also { BridgeRepository.instance = it }
        val bridge = repository.findBridge(identifier)
        if (bridge != null) {
            // Update the auto-connect field and execute the save
            bridge.autoConnect = autoConnect
            // Each call starts its own single-thread executor, so the save runs off the caller's
            // thread.
            val service = Executors.newSingleThreadExecutor()
            service.execute(ConnectionSaveTask(bridge))
        }
    }

    /**
     * Copies the key, identifier, name, type and auto-connect flag of the bridge into a BridgeDto
     * when it runs and saves it through the repository.
     */
    class ConnectionSaveTask(
        val bridge: Bridge
    ) : Runnable {
        override fun run() {
            // Save the model
            val repository = BridgeRepository.instance ?: BridgeRepository(
                SetLightDatabase.getDatabase()!!
            ).also { BridgeRepository.instance = it }
            val connectionDTO = BridgeDto(bridge.key, bridge.identifier, bridge.name,
                                    bridge.type, bridge.autoConnect)
            repository.saveBridge(connectionDTO)
        }
    }

    /**
     * LiveData does not override equals, so two models are equal only when they share the same
     * four holder objects.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != ConnectionsViewModel::class.java) return false

        other as ConnectionsViewModel

        if (connectionsLiveData != other.connectionsLiveData) return false
        if (connectionTypeLiveData != other.connectionTypeLiveData) return false
        if (lastSeenLiveData != other.lastSeenLiveData) return false
        if (connectingLiveData != other.connectingLiveData) return false

        return true
    }

    /**
     * Combines the four holders' hashes with the usual multiplier 31, matching the fields used by
     * equals.
     */
    override fun hashCode(): Int {
        var result = connectionsLiveData.hashCode()
        result = 31 * result + connectionTypeLiveData.hashCode()
        result = 31 * result + lastSeenLiveData.hashCode()
        result = 31 * result + connectingLiveData.hashCode()
        return result
    }
}
