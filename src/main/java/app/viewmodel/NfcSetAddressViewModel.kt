package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.base.AddressEvent
import com.zenlabex.setlight.fragments.NfcSetAddressFragment

class NfcSetAddressViewModel(application: Application) : AndroidViewModel(application) {
    var address = MutableLiveData<Int>()
    var selectedItem = MutableLiveData<AddressEvent?>()
    var selectedIndex = MutableLiveData<Int?>()
    @JvmField var selectedFixture = MutableLiveData<NfcSetAddressFragment.AddressOption?>()
    var fixtures: List<NfcSetAddressFragment.AddressOption> = emptyList()
    var resultAddress = MutableLiveData<Int?>()
    // The screen's names for the same holders, for Java field access too.
    @JvmField val startAddress = address
    @JvmField val addressingScheme = selectedItem
    @JvmField val gap = selectedIndex
    @JvmField val offset = resultAddress

    /**
     * Channel count is the footprint of the first template of the selected option's mode,
     * defaulting to 1 when any step is missing.
     */
    fun getSelectedChannelCount(): Int {
        return selectedFixture.value?.mode?.templates?.firstOrNull()?.footprint?.toInt() ?: 1
    }

    /**
     * fixtures is a plain list and is compared by content; the LiveData fields are compared by
     * holder identity.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NfcSetAddressViewModel

        if (address != other.address) return false
        if (selectedItem != other.selectedItem) return false
        if (selectedIndex != other.selectedIndex) return false
        if (selectedFixture != other.selectedFixture) return false
        if (fixtures != other.fixtures) return false
        if (resultAddress != other.resultAddress) return false

        return true
    }

    override fun hashCode(): Int {
        var result = address.hashCode()
        result = 31 * result + selectedItem.hashCode()
        result = 31 * result + selectedIndex.hashCode()
        result = 31 * result + selectedFixture.hashCode()
        result = 31 * result + fixtures.hashCode()
        result = 31 * result + resultAddress.hashCode()
        return result
    }
}
