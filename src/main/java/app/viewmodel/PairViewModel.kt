/*
 * Keeps the pairing screen's state in LiveData holders: the chosen and the newly found device, the
 * pairable list, per-UID online states and the device list from a shared DeviceRepository. The
 * repository is created once and reused by later instances, so all of them observe the same
 * devices holder. The alias getters return these same holders, not copies.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.base.withValue
import app.bridge.manager.DeviceRepository
import app.model.Device
import app.rdm.RdmUid
import com.zenlabex.setlight.data.SetLightDatabase

class PairViewModel(application: Application) : AndroidViewModel(application) {

    val selectedDevice = MutableLiveData<Device?>()


    val newDevice = MutableLiveData<Device?>()


    val repository: DeviceRepository


    val devices: MutableLiveData<List<Device>>


    val pairableDevices = MutableLiveData<List<Device>>().apply { withValue(emptyList()) }


    /**
     * Starts as an empty map keyed by RdmUid rather than null.
     */
    val connectionStates = MutableLiveData<HashMap<RdmUid, Boolean>>().apply { value = HashMap() }
    // The pair screen's names for the same holders.
    val targetDevice get() = selectedDevice
    val unpairedDevice get() = newDevice
    val allDevices get() = devices
    val rdmIdsToIsOnline get() = connectionStates

    init {
        // Reuse the shared repository, creating it from the database on first use
        val rdm = DeviceRepository.instance ?: DeviceRepository(SetLightDatabase.getDatabase()!!, null).also {
            DeviceRepository.instance = it
        }

        repository = rdm
        // Read after repository is assigned, since the list comes from it.
        devices = repository.devicesLiveData
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as PairViewModel

        // Compares the holder objects themselves, not the values they hold.
        if (selectedDevice != other.selectedDevice) return false
        if (newDevice != other.newDevice) return false
        if (devices != other.devices) return false
        if (pairableDevices != other.pairableDevices) return false
        return connectionStates == other.connectionStates
    }

    override fun hashCode(): Int {
        var result = selectedDevice.hashCode()
        result = 31 * result + newDevice.hashCode()
        result = 31 * result + devices.hashCode()
        result = 31 * result + pairableDevices.hashCode()
        result = 31 * result + connectionStates.hashCode()
        return result
    }
}
