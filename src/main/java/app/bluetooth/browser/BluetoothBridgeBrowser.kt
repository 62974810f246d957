package app.bluetooth.browser

import android.content.Context
import android.util.Log
import app.base.getBluetoothAdapter
import app.model.Bridge

class BluetoothBridgeBrowser(
    context: Context
) {
    val tag = BluetoothBridgeBrowser::class.java.simpleName

    init {
        Log.i(tag, "Browser initialised")
    }


    // ----- fields -----
    var listener: DeviceListener? = null
    var searching = false
    var searchMode = SearchMode.ALL

    val emptyIds =
        arrayOf<Short>()
    /**
     * 1292 fits in a Short, so toShort keeps the value unchanged.
     */
    val targetIds = arrayOf<Short>(1292.toShort())

    // map of manufacturer data by name
    var manufacturerDataByName = mutableMapOf<String, ManufacturerData>()

    // map of name advertisements by name
    var advertisementsByName = mutableMapOf<String, NameAdvertisement>()


    // ----- init -----

    companion object {
        var instance: BluetoothBridgeBrowser? = null
    }

    // browser scanner callback
    val scanCallback = BrowserScanCallback(this)


    // ----- BluetoothBridgeBrowser -----

    fun startSearch() {

        // check bluetooth adapter availability
        if (getBluetoothAdapter()?.isEnabled == true) {
            // The same scanCallback instance must be passed to stopScan, so it is kept as a field
            // rather than created per call.
            getBluetoothAdapter()?.bluetoothLeScanner?.startScan(scanCallback)
            // Set only after startScan is issued; when the adapter is off or absent the flag is
            // forced back to false instead.
            searching = true
            Log.i(tag, "Browser started searching: $searchMode")
        } else {
            Log.e(
                "BluetoothBridgeBrowser",
                "Bluetooth interface is disabled, cannot browse."
            )
            searching = false
        }
    }

    fun stopSearch() {

        // check bluetooth adapter availability
        if (getBluetoothAdapter()?.isEnabled == true && getBluetoothAdapter()?.bluetoothLeScanner != null) {
            // stop scan and reset flags
            getBluetoothAdapter()?.bluetoothLeScanner?.stopScan(scanCallback)
            Log.i(tag, "Browser stopped searching")
        } else {
            Log.i(
                tag,
                "Attempted to stop searching, but adapter was disabled or scanner was null."
            )
        }

        // Cleared on every path, so the flag reads false after this call even if no scan was
        // actually stopped.
        searching = false
    }

    /**
     * Equality compares identifier by content, not reference, so two copies of the same bytes
     * count as equal map values.
     */
    class ManufacturerData(val serviceType: Bridge.ServiceType, val
                           identifier: ByteArray) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ManufacturerData

            if (serviceType != other.serviceType) return false
            if (!identifier.contentEquals(other.identifier)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = serviceType.hashCode()
            // Uses contentHashCode to stay consistent with contentEquals in equals.
            result = 31 * result + identifier.contentHashCode()
            return result
        }

        override fun toString(): String {
            return "ManufacturerData(serviceType=$serviceType, identifier=${identifier.contentToString()})"
        }
    }

    class NameAdvertisement(
        val name: String?,
        val isConnectable: Boolean
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NameAdvertisement) return false

            return name == other.name &&
                    isConnectable == other.isConnectable
        }

        override fun hashCode(): Int {
            // A null name hashes to 0, matching equals, where two null names compare equal.
            var result = name?.hashCode() ?: 0
            result = 31 * result + if (isConnectable) 1 else 0
            return result
        }

        override fun toString(): String {
            return "NameAdvertisement(name=$name, isConnectable=$isConnectable)"
        }
    }

    enum class SearchMode {
        ALL,
        BRIDGES,
        DEVICES
    }
}
