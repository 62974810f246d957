/*
 * Gives the parameters fragment two LiveData holders, one for the device list and one for the
 * selected Mode, both starting without a value.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.bridge.dto.DeviceDTO
import app.model.Mode

/**
 * Holds the devices and mode shown by the parameters fragment.
 */
class ParametersFragmentViewModel(application: Application) : AndroidViewModel(application) {


    /**
     * Holds DeviceDTO items, not Device models.
     */
    @JvmField
    val devices = MutableLiveData<List<DeviceDTO>>()


    @JvmField
    val parameters = MutableLiveData<Mode>()

    /**
     * Equality and hashing use the two holders themselves, not their current values.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as ParametersFragmentViewModel

        if (devices != other.devices) return false
        return parameters == other.parameters
    }

    override fun hashCode(): Int {
        var result = devices.hashCode()
        result = 31 * result + parameters.hashCode()
        return result
    }
}
