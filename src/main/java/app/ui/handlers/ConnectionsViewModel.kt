package app.ui.handlers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.base.withValue
import app.bridge.dto.BridgeDTO
import app.bridge.manager.BridgeRepository
import app.model.Bridge
import com.zenlabex.setlight.data.SetLightDatabase
import java.util.Date
import java.util.concurrent.Executors

class ConnectionsViewModel(application: Application) : AndroidViewModel(application) {
    val availableConnections = MutableLiveData<List<Bridge>>().apply {
        withValue<List<Bridge>>(emptyList())
    }
    val currentlySelectedConnectionType = MutableLiveData<ConnectionType>().apply {
        value = ConnectionType.BRIDGE
    }
    /**
     * ByteArray keys compare by identity, so a lookup only matches the same array instance, not
     * equal contents.
     */
    var foundConnectionsLastSeen = MutableLiveData<HashMap<ByteArray, Date>>().apply {
        value = hashMapOf()
    }
    var currentlyConnectingIdentifiers = MutableLiveData<Set<ByteArray>>().apply {
        value = setOf()
    }

    /**
     * Update the auto-connect field of the bridge with the given identifier
     * and save it in the background.
     * @param identifier    [ByteArray] identifying the bridge
     * @param isSelected    New value of the auto-connect field
     */
    fun setConnectionSelected(identifier: ByteArray, isSelected: Boolean) {
        // Retrieve the persistent model of the bridge
        val repository = BridgeRepository.instance ?: BridgeRepository(
            SetLightDatabase.getDatabase()!!
        ).also { BridgeRepository.instance = it }
        // An unknown identifier leaves everything unchanged and schedules no save.
        val bridge = repository.findBridge(identifier)
        if (bridge != null) {
            // Update the auto-connect field and execute the save
            bridge.autoConnect = isSelected
            // Each call creates a new single-thread executor, so saves from separate calls are not
            // ordered against each other.
            val service = Executors.newSingleThreadExecutor()
            service.execute(ConnectionSaveTask(bridge))
        }
    }

    class ConnectionSaveTask(
        val bridge: Bridge
    ) : Runnable {
        override fun run() {
            // Save the model
            val repository = BridgeRepository.instance ?: BridgeRepository(
                SetLightDatabase.getDatabase()!!
            ).also { BridgeRepository.instance = it }
            // Only key, identifier, name, type and autoConnect are carried into the DTO that gets
            // saved.
            val connectionDTO = BridgeDTO(bridge.key, bridge.identifier, bridge.name,
                                    bridge.type, bridge.autoConnect)
            repository.saveBridge(connectionDTO)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != ConnectionsViewModel::class.java) return false

        other as ConnectionsViewModel

        // LiveData does not override equals, so two instances are equal only when they share the
        // very same holders.
        if (availableConnections != other.availableConnections) return false
        if (currentlySelectedConnectionType != other.currentlySelectedConnectionType) return false
        if (foundConnectionsLastSeen != other.foundConnectionsLastSeen) return false
        if (currentlyConnectingIdentifiers != other.currentlyConnectingIdentifiers) return false

        return true
    }

    override fun hashCode(): Int {
        var result = availableConnections.hashCode()
        result = 31 * result + currentlySelectedConnectionType.hashCode()
        result = 31 * result + foundConnectionsLastSeen.hashCode()
        result = 31 * result + currentlyConnectingIdentifiers.hashCode()
        return result
    }
}
