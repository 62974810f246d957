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

    /**
     * Holds the device the user picked; null means nothing is selected.
     */
    val targetDevice = MutableLiveData<Device?>()


    val unpairedDevice = MutableLiveData<Device?>()


    val repository: DeviceRepository


    val allDevices: MutableLiveData<List<Device>>


    val groups = MutableLiveData<List<Device>>().apply { withValue(emptyList()) }


    /**
     * Starts as an empty map so observers never see null; keyed by RDM UID, true when that device
     * is connected.
     */
    val rdmIdsToIsOnline = MutableLiveData<HashMap<RdmUid, Boolean>>().apply { value = HashMap() }

    init {
        // Reuse the shared repository, creating it from the database on first use
        val rdm = DeviceRepository.instance ?: DeviceRepository(SetLightDatabase.getDatabase()!!, null).also {
            DeviceRepository.instance = it
        }

        repository = rdm
        // Shares the repository's own LiveData, so repository updates reach observers without
        // copying.
        allDevices = repository.devicesLiveData
    }

    /**
     * Equality compares the LiveData holders, not their current values.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as PairViewModel

        if (targetDevice != other.targetDevice) return false
        if (unpairedDevice != other.unpairedDevice) return false
        if (allDevices != other.allDevices) return false
        if (groups != other.groups) return false
        return rdmIdsToIsOnline == other.rdmIdsToIsOnline
    }

    override fun hashCode(): Int {
        var result = targetDevice.hashCode()
        result = 31 * result + unpairedDevice.hashCode()
        result = 31 * result + allDevices.hashCode()
        result = 31 * result + groups.hashCode()
        result = 31 * result + rdmIdsToIsOnline.hashCode()
        return result
    }
}
