/*
 * Holds the inputs for assigning addresses over NFC: start address, addressing scheme, gap, offset
 * and the chosen entry among the address options. getSelectedChannelCount reads the chosen
 * option's mode to size its channel span.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.base.AddressEvent
import com.zenlabex.setlight.fragments.NfcSetAddressFragment

class NfcSetAddressViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField
    var startAddress = MutableLiveData<Int>()
    @JvmField
    var addressingScheme = MutableLiveData<AddressEvent?>()
    @JvmField
    var gap = MutableLiveData<Int?>()
    @JvmField var selectedFixture = MutableLiveData<NfcSetAddressFragment.AddressOption?>()
    /**
     * A plain list rather than LiveData, so replacing it notifies no observer.
     */
    var fixtures: List<NfcSetAddressFragment.AddressOption> = emptyList()
    @JvmField
    var offset = MutableLiveData<Int?>()

    /**
     * Returns the first template's footprint of the selected option's mode. It gives 1 when
     * nothing is selected or any step is missing, and a footprint of 8 gives 8.
     */
    fun getSelectedChannelCount(): Int {
        return selectedFixture.value?.mode?.templates?.firstOrNull()?.footprint?.toInt() ?: 1
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NfcSetAddressViewModel

        if (startAddress != other.startAddress) return false
        if (addressingScheme != other.addressingScheme) return false
        if (gap != other.gap) return false
        if (selectedFixture != other.selectedFixture) return false
        if (fixtures != other.fixtures) return false
        if (offset != other.offset) return false

        return true
    }

    override fun hashCode(): Int {
        var result = startAddress.hashCode()
        result = 31 * result + addressingScheme.hashCode()
        result = 31 * result + gap.hashCode()
        result = 31 * result + selectedFixture.hashCode()
        result = 31 * result + fixtures.hashCode()
        result = 31 * result + offset.hashCode()
        return result
    }
}
