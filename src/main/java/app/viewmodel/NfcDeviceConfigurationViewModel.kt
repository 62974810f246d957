/*
 * Holds the editable settings of an NFC device screen. Each setting sits in its own nullable
 * LiveData, next to the whole NfcDevice in configuration. Choices from a fixed list are
 * NfcPropertyOption values, while numeric settings such as address, UI level, power level and show
 * key are Ints.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.nfc.model.NfcDevice
import app.nfc.model.NfcPropertyOption

class NfcDeviceConfigurationViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField
    var configuration = MutableLiveData<NfcDevice?>()
    @JvmField
    var deviceName = MutableLiveData<String?>()
    @JvmField
    var address = MutableLiveData<Int?>()
    @JvmField
    var mode = MutableLiveData<NfcPropertyOption?>()
    @JvmField
    var dmxLossBehavior = MutableLiveData<NfcPropertyOption?>()
    @JvmField
    var uiTimeout = MutableLiveData<NfcPropertyOption?>()
    @JvmField
    var uiLevel = MutableLiveData<Int?>()
    @JvmField
    var mvPowerLevel = MutableLiveData<Int?>()
    @JvmField
    var mvShowId = MutableLiveData<NfcPropertyOption?>()
    @JvmField
    var mvShowKey = MutableLiveData<Int?>()

    /**
     * Compares the ten LiveData holders, not their values. LiveData does not override equals, so
     * two instances are equal only when they share the same holder objects.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NfcDeviceConfigurationViewModel

        if (configuration != other.configuration) return false
        if (deviceName != other.deviceName) return false
        if (address != other.address) return false
        if (mode != other.mode) return false
        if (dmxLossBehavior != other.dmxLossBehavior) return false
        if (uiTimeout != other.uiTimeout) return false
        if (uiLevel != other.uiLevel) return false
        if (mvPowerLevel != other.mvPowerLevel) return false
        if (mvShowId != other.mvShowId) return false
        if (mvShowKey != other.mvShowKey) return false

        return true
    }

    /**
     * Combines the same ten fields as equals, in the same order, with the multiply-by-31 step, so
     * equal instances hash alike.
     */
    override fun hashCode(): Int {
        var result = configuration.hashCode()
        result = 31 * result + deviceName.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + mode.hashCode()
        result = 31 * result + dmxLossBehavior.hashCode()
        result = 31 * result + uiTimeout.hashCode()
        result = 31 * result + uiLevel.hashCode()
        result = 31 * result + mvPowerLevel.hashCode()
        result = 31 * result + mvShowId.hashCode()
        result = 31 * result + mvShowKey.hashCode()
        return result
    }
}
