/*
 * Manages a Bluetooth LE scan for bridges and holds one shared browser per process. The first read
 * of instance builds it from the application context, and injectInstance can replace it.
 * startSearch hands scanCallback, which is bound to this browser, to the adapter's LE scanner, and
 * stopSearch stops that same callback. The searching flag tracks whether a scan was started. The
 * two address-keyed maps hold ManufacturerData and NameAdvertisement values, which compare by
 * content.
 */
package app.bluetooth.browser

import android.content.Context
import android.util.Log
import app.base.getBluetoothAdapter
import app.model.Bridge
import com.zenlabex.setlight.SetLightApplication

class BluetoothBridgeBrowser(
    context: Context
) {
    @JvmField val tag = BluetoothBridgeBrowser::class.java.simpleName

    init {
        Log.i(tag, "Browser initialised")
    }


    // ----- fields -----
    @JvmField var listener: DeviceListener? = null
    /**
     * Set to true only after startSearch finds the adapter enabled. stopSearch always clears it,
     * whatever state the adapter is in.
     */
    var searching = false
    @JvmField var searchMode = SearchMode.ALL

    @JvmField val bridgesModeModelIds =
        arrayOf<Short>()
    /**
     * Model ids kept in ALL mode: only the Talen fixture.
     */
    @JvmField val allModeModelIds = arrayOf<Short>(Bridge.ServiceType.talenBluetooth.code)

    // map of manufacturer data by device address
    @JvmField var manufacturerDataByAddress = mutableMapOf<String, ManufacturerData>()

    // map of name advertisements by device address
    @JvmField var advertisementsByAddress = mutableMapOf<String, NameAdvertisement>()


    // ----- init -----

    companion object {
        // Backs instance. It is null until the first access or an injectInstance call.
        private var shared: BluetoothBridgeBrowser? = null

        // Created on first use with the application context.
        @JvmStatic
        val instance: BluetoothBridgeBrowser
            get() = shared ?: BluetoothBridgeBrowser(SetLightApplication.context).also { shared = it }

        // Later reads of instance return the given browser. A browser handed out earlier keeps its
        // own scanCallback and maps.
        @JvmStatic
        fun injectInstance(browser: BluetoothBridgeBrowser) {
            shared = browser
        }
    }

    // browser scanner callback
    val scanCallback = BrowserScanCallback(this)


    // ----- BluetoothBridgeBrowser -----

    fun startSearch() {

        // check bluetooth adapter availability
        if (getBluetoothAdapter()?.isEnabled == true) {
            // Android matches stopScan to a running scan by callback object, so stopSearch must
            // pass this same scanCallback instance.
            getBluetoothAdapter()?.bluetoothLeScanner?.startScan(scanCallback)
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

    /**
     * Checks both the adapter and the scanner because stopScan needs a live scanner.
     */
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

        // Cleared outside the branch, so the flag reads false after any stopSearch call, even when
        // no scan was stopped.
        searching = false
    }

    /**
     * ByteArray equals compares identity, so equality and hashing use contentEquals and
     * contentHashCode. For example, two values with the same service type and bytes [1, 2] are
     * equal and hash alike.
     */
    class ManufacturerData(@JvmField val serviceType: Bridge.ServiceType, @JvmField val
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
            result = 31 * result + identifier.contentHashCode()
            return result
        }

        override fun toString(): String {
            return "ManufacturerData(serviceType=$serviceType, identifier=${identifier.contentToString()})"
        }
    }

    /**
     * A null name equals only another null name and hashes as 0. The connectable flag adds 1 to
     * the hash when true.
     */
    class NameAdvertisement(
        @JvmField val name: String?,
        @JvmField val isConnectable: Boolean
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NameAdvertisement) return false

            return name == other.name &&
                    isConnectable == other.isConnectable
        }

        override fun hashCode(): Int {
            var result = name?.hashCode() ?: 0
            result = 31 * result + if (isConnectable) 1 else 0
            return result
        }

        override fun toString(): String {
            return "NameAdvertisement(name=$name, isConnectable=$isConnectable)"
        }
    }

    /**
     * In this class, searchMode is read only by the log line in startSearch.
     */
    enum class SearchMode {
        ALL,
        BRIDGES,
        DEVICES
    }
}
