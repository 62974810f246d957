package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.base.withValue
import app.model.Device
import app.model.Model
import app.model.Personality
import java.util.HashMap

/**
 * The ViewModel groups devices by their model and holds an editable
 * configuration page for each model.
 **/
class DeviceConfigurationViewModel(application: Application) : AndroidViewModel(application) {
    var groupedDevicesLiveData = MutableLiveData<Map<Model, List<Device>>>().apply {
        withValue<Map<Model, List<Device>>>(emptyMap())
    }
    var pagesByModelLiveData = MutableLiveData<HashMap<Model, DeviceConfigurationPageViewModel>>().apply {
        value = hashMapOf()
    }
    @JvmField
    var modelsLiveData = MutableLiveData<List<Model>>().apply{
        value = emptyList()
    }
    var returnActionLiveData = MutableLiveData<Int?>().apply{
        value = null
    }

    /**
     * Clears every holder first, then groups the devices by model and fills the holders again. It
     * builds one page per model with the values that all devices of that model share. For example,
     * labels "Wash" and "Wash" give the name "Wash", while "Wash" and "Spot" give null.
     */
    fun groupDevices(devices: List<Device>, returnActionId: Int?) {
        // Set initial conditions
        groupedDevicesLiveData.value = emptyMap()
        pagesByModelLiveData.value = hashMapOf()
        returnActionLiveData.value = null
        modelsLiveData.value = emptyList()

        // Group the devices by model
        val map = devices.groupBy { it.model }

        // Update the LiveData
        groupedDevicesLiveData.value = map
        returnActionLiveData.value = returnActionId
        // The models are sorted by manufacturer name and then by label, so the pages appear in a
        // stable order.
        modelsLiveData.value = map.keys.sortedWith(DeviceModelComparator)

        val pagesByModel = hashMapOf<Model, DeviceConfigurationPageViewModel>()
        for (model in map.keys) {
            // The keys come from the map itself, so this only satisfies the nullable lookup.
            val group = map[model] ?: continue

            // Get the current field if all the current devices are the same
            val name = group.groupBy { it.label }.keys.singleOrNull()
            // The shared start address is converted to Int only when all devices agree on it.
            val address = group.groupBy { it.startAddress }.keys.singleOrNull()?.toInt()
            val profile = group.groupBy { it.personality }.keys.singleOrNull()

            // Update our map
            val page = DeviceConfigurationPageViewModel(model, name, address, profile)
            pagesByModel[model] = page
        }
        // Update the LiveData
        pagesByModelLiveData.value = pagesByModel
    }

    /**
     * Compares by manufacturer name and breaks ties by label; for example, two models from one
     * maker with labels "A" and "B" sort A first. A null argument throws through !!.
     */
    object DeviceModelComparator : Comparator<Model> {
        override fun compare(o1: Model?, o2: Model?): Int {
            var result = o1!!.manufacturerName.compareTo(o2!!.manufacturerName)
            if (result == 0) {
                result = o1.label.compareTo(o2.label)
            }
            return result
        }
    }

    /**
     * Keeps the values a model's devices started with in private fields, and the editable copies
     * in LiveData. The screen edits the LiveData, and hasChanges compares the two sets of values.
     */
    class DeviceConfigurationPageViewModel(
        val model: Model,
        private var name: String?,
        private var address: Int?,
        private var profile: Personality?
    ) {
        var nameLiveData = MutableLiveData<String?>().apply {
            withValue<String?>(name)
        }
        var addressLiveData = MutableLiveData<Int?>().apply{
            value = address
        }
        var profileLiveData = MutableLiveData<Personality?>().apply{
            value = profile
        }

        // Footprint of the selected personality, falling back to the original one
        val footprint: Int?
            get() {
                // Returns null only when neither the selected nor the original personality exists.
                // Otherwise the current choice wins; for example, switching from a 4-channel
                // profile to an 8-channel one gives 8.
                return profileLiveData.value?.footprint?.toInt() ?: profile?.footprint?.toInt()
            }

        /**
         * Determine if any of the values provided for this device have been
         * modified from their original values.
         * @return `true` if any value has changed; `false` otherwise
         */
        fun hasChanges(): Boolean {
            val newName = nameLiveData.value
            val newAddress = addressLiveData.value
            val newPersonality = profileLiveData.value
            // Compares each current value with its original. For example, an original name "Wash"
            // edited to "Spot" returns true, even if the address and profile are unchanged.
            return name != newName || address != newAddress || profile != newPersonality
        }

        /**
         * Compares both the original values and the holder objects, so two pages built alike are
         * still unequal unless they share the same LiveData instances.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != DeviceConfigurationPageViewModel::class.java) return false

            other as DeviceConfigurationPageViewModel

            if (model != other.model) return false
            if (name != other.name) return false
            if (address != other.address) return false
            if (profile != other.profile) return false
            if (nameLiveData != other.nameLiveData) return false
            if (addressLiveData != other.addressLiveData) return false
            if (profileLiveData != other.profileLiveData) return false

            return true
        }

        override fun hashCode(): Int {
            var result = model.hashCode()
            result = 31 * result + (name?.hashCode() ?: 0)
            // The address is already an Int, so it is added directly, and null counts as 0.
            result = 31 * result + (address ?: 0)
            result = 31 * result + (profile?.hashCode() ?: 0)
            result = 31 * result + nameLiveData.hashCode()
            result = 31 * result + addressLiveData.hashCode()
            result = 31 * result + profileLiveData.hashCode()
            return result
        }
    }

    /**
     * As with the pages, the four holders are compared by identity, because LiveData does not
     * override equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != DeviceConfigurationViewModel::class.java) return false

        other as DeviceConfigurationViewModel

        if (groupedDevicesLiveData != other.groupedDevicesLiveData) return false
        if (pagesByModelLiveData != other.pagesByModelLiveData) return false
        if (modelsLiveData != other.modelsLiveData) return false
        if (returnActionLiveData != other.returnActionLiveData) return false

        return true
    }

    override fun hashCode(): Int {
        var result = groupedDevicesLiveData.hashCode()
        result = 31 * result + pagesByModelLiveData.hashCode()
        result = 31 * result + modelsLiveData.hashCode()
        result = 31 * result + returnActionLiveData.hashCode()
        return result
    }
}
