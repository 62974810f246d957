package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.nfc.model.NfcDevice
import app.nfc.model.NfcPropertyOption

/**
 * Holds the NFC device being edited and its fields; every field starts unset until the screen
 * fills it in.
 */
class NfcDeviceConfigurationViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField
    var configuration = MutableLiveData<NfcDevice?>()
    @JvmField
    var deviceName = MutableLiveData<String?>()
    @JvmField
    var address = MutableLiveData<Int?>()
    @JvmField
    var firstPersonality = MutableLiveData<NfcPropertyOption?>()
    @JvmField
    var secondPersonality = MutableLiveData<NfcPropertyOption?>()
    @JvmField
    var thirdPersonality = MutableLiveData<NfcPropertyOption?>()
    @JvmField
    var startChannel = MutableLiveData<Int?>()
    @JvmField
    var endChannel = MutableLiveData<Int?>()
    @JvmField
    var selectedPersonality = MutableLiveData<NfcPropertyOption?>()
    @JvmField
    var channelMode = MutableLiveData<Int?>()

    /**
     * Each field is compared by LiveData holder identity, so this is effectively true only for the
     * same instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NfcDeviceConfigurationViewModel

        if (configuration != other.configuration) return false
        if (deviceName != other.deviceName) return false
        if (address != other.address) return false
        if (firstPersonality != other.firstPersonality) return false
        if (secondPersonality != other.secondPersonality) return false
        if (thirdPersonality != other.thirdPersonality) return false
        if (startChannel != other.startChannel) return false
        if (endChannel != other.endChannel) return false
        if (selectedPersonality != other.selectedPersonality) return false
        if (channelMode != other.channelMode) return false

        return true
    }

    /**
     * The hash uses the holders' identity hashes and stays fixed while their values change,
     * matching equals.
     */
    override fun hashCode(): Int {
        var result = configuration.hashCode()
        result = 31 * result + deviceName.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + firstPersonality.hashCode()
        result = 31 * result + secondPersonality.hashCode()
        result = 31 * result + thirdPersonality.hashCode()
        result = 31 * result + startChannel.hashCode()
        result = 31 * result + endChannel.hashCode()
        result = 31 * result + selectedPersonality.hashCode()
        result = 31 * result + channelMode.hashCode()
        return result
    }
}
