/*
 * Holds a stored bridge record that is passed between Android components as a Parcelable and also
 * serves as the callback for a BridgeService connection. Connection, online/offline and
 * outgoing-command events become local broadcasts that carry this bridge under IntentKey names.
 * RDM responses are matched against the devices whose bridge key equals this key, taken from the
 * DeviceRepository live data. Matched devices get label, start address and personality updates
 * saved on background executors. Device information from an unmatched source is broadcast as a new
 * device. Repository and browser singletons are built from SetLightDatabase on demand when none
 * has been injected.
 */
package app.model

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base.BridgeServiceAction
import app.base.toHexString
import app.bluetooth.browser.BluetoothBridgeBrowser
import app.bridge.dto.BridgeDTO
import app.bridge.dto.DeviceDTO
import app.bridge.manager.BridgeRepository
import app.bridge.manager.DeviceRepository
import app.rdm.ParcelableRdmMessage
import app.rdm.RdmConstants
import app.rdm.RdmDeviceInfo
import app.rdm.RdmResponse
import app.rdm.RdmUid
import com.zenlabex.setlight.SetLightApplication
import com.zenlabex.setlight.data.SetLightDatabase
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.Executors

/**
 * All five fields are mutable and all feed equals and hashCode. A rename, as onNameChanged does,
 * therefore changes the hash of an instance already held in a hashed collection.
 */
class Bridge(
    @JvmField var key: Long,
    @JvmField var identifier: ByteArray,
    @JvmField var name: String,
    @JvmField var type: Short,
    @JvmField var autoConnect: Boolean
) : Parcelable, BridgeCallback {

    /**
     * The keyName strings are the extra keys on every broadcast sent here, so a receiver must read
     * extras with these exact strings.
     */
    enum class IntentKey(@JvmField val keyName: String) {
        bridge("bridge"),
        device("device"),
        service("service"),
        rdmuid("rdmuid"),
        command("commmand"),
        multipleRDMuids("multipleRDMuids"),
        info("info"),
        identify("identify");
    }

	/**
	 * Reads only the current value of the repository's live data. If that value is not yet set,
	 * the result is an empty list. If no repository exists, one is created and injected, and a
	 * missing database throws NullPointerException. The order of the live-data list is kept.
	 */
	fun getDeviceEntities(): List<DeviceDTO> {
		var deviceRepository : DeviceRepository? = DeviceRepository.instance
		if( deviceRepository == null) {
			val database = SetLightDatabase.getDatabase()
				?: throw NullPointerException()
			DeviceRepository.injectInstance(DeviceRepository(database))
			deviceRepository = DeviceRepository.instance
		}
		// Devices whose bridge is null never match, because null is compared with this non-null
		// key.
		val devices : List<Device> = deviceRepository?.devicesLiveData?.value?.filter {
			it.bridge?.key == key
		} ?: emptyList()
		val deviceDTOs : ArrayList<DeviceDTO> = ArrayList()
		for (i in devices) {
			val deviceEntity = i.toEntity()
			deviceDTOs.add(deviceEntity)
		}
		return deviceDTOs
	}

    /**
     * Each code is the raw value stored in type; for example, a type of 5911 maps to
     * multiverseBluetoothTransmitter5911.
     */
    enum class ServiceType(@JvmField val code: Short) {
        unknown(-1),
        multiverseBluetooth(1),
        multiverseBluetoothDMXcat(6000),
        multiverseBluetoothTransmitter5910(5910),
        multiverseBluetoothTransmitter5911(5911),
        multiverseBluetoothTransmitter5912(5912),
        talenBluetooth(1292);

        /**
         * Looks up the constant again by its own code. Codes are unique, so this returns the
         * constant itself, and the null branch only makes the when exhaustive.
         */
        val displayName: String
            get() = when (typeByCode[code]) {
                null -> "Unknown Service Type"
                multiverseBluetooth -> "Multiverse"
                multiverseBluetoothDMXcat -> "DMXcat"
                multiverseBluetoothTransmitter5910 -> "Multiverse Transmitter 900MHz/2.4GHz"
                multiverseBluetoothTransmitter5911 -> "Multiverse Transmitter 2.4GHz"
                multiverseBluetoothTransmitter5912 -> "Multiverse Transmitter 900MHz"
                talenBluetooth -> "Talen"
                unknown -> "Unknown Service Type"
            }

        companion object {
            /**
             * associateBy keeps the last constant for a repeated code. Every code listed here is
             * distinct, so each constant is reachable.
             */
            val typeByCode = values().associateBy(ServiceType::code)

            fun findByCode(code: Short) = typeByCode[code]
        }
    }

    /**
     * A stored code with no constant, such as 42, yields unknown, so toString shows "Unknown
     * Service Type".
     */
    val serviceType: ServiceType
        get() {
            return ServiceType.findByCode(type) ?: ServiceType.unknown
        }

    /**
     * The write order must match createFromParcel: long, byte array, string, then two ints. type
     * is widened to an int and narrowed back on read, and autoConnect is written as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(key)
        parcel.writeByteArray(identifier)
        parcel.writeString(name)
        parcel.writeInt(type.toInt())
        parcel.writeInt(if (autoConnect) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * identifier is compared by content, so two instances holding equal bytes in different arrays
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Bridge

        if (key != other.key) return false
        if (!identifier.contentEquals(other.identifier)) return false
        if (name != other.name) return false
        if (type != other.type) return false
        if (autoConnect != other.autoConnect) return false

        return true
    }

    /**
     * Mirrors equals field by field, using contentHashCode so that the hash agrees with content
     * equality of identifier.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + identifier.contentHashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + type
        result = 31 * result + autoConnect.hashCode()
        return result
    }

    override fun toString(): String {
        return "Bridge(key=$key" + " name=$name" + " identifier=${identifier?.toHexString()}" + " type=${serviceType.displayName}, autoConnect=$autoConnect)"
    }

    /**
     * The service and identifier arguments are not used; receivers get this bridge as a parcelable
     * extra.
     */
    override fun onDisconnected(service: BridgeService, identifier: ByteArray) {
        val intent = Intent(BridgeServiceAction.bridgeServiceDidDisconnect.action)
        intent.putExtra(IntentKey.bridge.keyName, this@Bridge)
        LocalBroadcastManager.getInstance(SetLightApplication.context).sendBroadcast(intent)
    }

    override fun onConnected(service: BridgeService, identifier: ByteArray) {
        val intent = Intent(BridgeServiceAction.bridgeServiceDidConnect.action)
        intent.putExtra(IntentKey.bridge.keyName, this@Bridge)
        LocalBroadcastManager.getInstance(SetLightApplication.context).sendBroadcast(intent)
    }

    override fun onConnecting(service: BridgeService, identifier: ByteArray) {
        println("Bridge ${name} started Connecting...")
    }

    /**
     * The UID set is sent as an array under the multipleRDMuids key, next to this bridge.
     */
    override fun onUidsOffline(service: BridgeService, uids: Set<RdmUid>) {
        val intent = Intent(BridgeServiceAction.bridgeServiceDidNoticeOfflineStatusForRDMUIDs.action)
        intent.putExtra(IntentKey.bridge.keyName, this@Bridge)
        intent.putExtra(IntentKey.multipleRDMuids.keyName, uids.toTypedArray())
        LocalBroadcastManager.getInstance(SetLightApplication.context).sendBroadcast(intent)
    }

    /**
     * Nothing is sent from here directly. The message and this bridge are broadcast under the
     * send-command action, and the actual send happens wherever that action is received.
     */
    fun sendCommand(command : ParcelableRdmMessage) {
        val intent = Intent(BridgeServiceAction.bridgeServiceSendCommand.action)
        intent.putExtra(IntentKey.bridge.keyName, this@Bridge)
        intent.putExtra(IntentKey.command.keyName, command)
        LocalBroadcastManager.getInstance(SetLightApplication.context).sendBroadcast(intent)
    }

    /**
     * Acts only when the reported name differs. It stores the new name, drops cached
     * advertisements showing it, and persists the bridge on a new single-thread executor.
     */
    override fun onNameChanged(service: BridgeService, name: String) {
        if (this@Bridge.name != name) {
            Log.i("Bridge", "Bridge updated name from: ${this@Bridge.name} to $name")
            this@Bridge.name = name
			// Forget cached advertisements that already carry the new name
			var bluetoothBridgeBrowser : BluetoothBridgeBrowser? = BluetoothBridgeBrowser.instance
			if( bluetoothBridgeBrowser == null ) {
				bluetoothBridgeBrowser = BluetoothBridgeBrowser(SetLightApplication.context)
				BluetoothBridgeBrowser.injectInstance(bluetoothBridgeBrowser)
			}
			val value = bluetoothBridgeBrowser.advertisementsByAddress
            // filterValues builds a separate map. Removing keys afterwards therefore never changes
            // the map while it is being iterated.
            val toRemove  = value.filterValues {
                it.name ==  name
            }
            for (key in toRemove.keys) {
				var bluetoothBridgeBrowser = BluetoothBridgeBrowser.instance
				if( bluetoothBridgeBrowser == null ) {
					bluetoothBridgeBrowser = BluetoothBridgeBrowser(SetLightApplication.context)
					BluetoothBridgeBrowser.injectInstance(bluetoothBridgeBrowser)
				}
				bluetoothBridgeBrowser.advertisementsByAddress.remove(key)
            }
            // Unlike the device repository, this one is stored by assigning instance rather than
            // through injectInstance.
            var bridgeRepository : BridgeRepository? = BridgeRepository.instance
            if( bridgeRepository == null) {
				val database = SetLightDatabase.getDatabase()
					?: throw NullPointerException()
				bridgeRepository = BridgeRepository(database)
				BridgeRepository.instance = bridgeRepository
            }
            // The DTO is built inside the task, so it reads the field values at the time the task
            // runs, including the new name.
            Executors.newSingleThreadExecutor().execute { bridgeRepository?.saveBridge(BridgeDTO(key, identifier, this@Bridge.name, type, autoConnect)) }
        }
    }

    override fun onUidsOnline(service: BridgeService, rdmuids: Set<RdmUid>) {
        val intent = Intent(BridgeServiceAction.bridgeServiceDidNoticeOnlineStatusForRDMUIDs.action)
        intent.putExtra(IntentKey.bridge.keyName, this@Bridge)
        intent.putExtra(IntentKey.multipleRDMuids.keyName, rdmuids.toTypedArray())
        LocalBroadcastManager.getInstance(SetLightApplication.context).sendBroadcast(intent)
    }

    /**
     * Finds the sender by comparing the hex form of each device's rdmUid with the response source
     * bytes. handled is also null when identify data is null or the repository has no device for
     * the matched key.
     */
    override fun onResponse(service: BridgeService, response: RdmResponse) {
        val device = getDeviceEntities().firstOrNull {  it.rdmUid?.toHexString() == response.source?.data?.toHexString() }
        // null when the response was not handled for a known device
        val handled = device?.let {
            Log.i("Bridge", "Bridge has device: " + response?.source?.format());
            when (response.parameterId) {
                RdmConstants.RdmParameterId.IDENTIFY_DEVICE -> {
                    response.data?.let {
                        // True only for exactly one byte equal to 1; [0x00] or [0x01, 0x00] give
                        // false.
                        val identify = it.contentEquals(byteArrayOf(0x01))
                        Log.i("Bridge", "Identify: $identify")
						var deviceRepository : DeviceRepository? = DeviceRepository.instance
						if( deviceRepository == null) {
							val database = SetLightDatabase.getDatabase()
								?: throw NullPointerException()
							DeviceRepository.injectInstance(DeviceRepository(database))
							deviceRepository = DeviceRepository.instance
						}
						// Reloads the full Device by key for the broadcast, and the result may be
						// null.
						val device = deviceRepository?.findDeviceByKey(device.key)
						val intent = Intent(BridgeServiceAction.bridgeServiceDidReceiveIdentify.action)
						intent.putExtra(IntentKey.device.keyName, device)
						intent.putExtra(IntentKey.identify.keyName, identify)
						LocalBroadcastManager.getInstance(SetLightApplication.context).sendBroadcast(intent)
                    }
                }
                else -> {
					var deviceRepository : DeviceRepository? = DeviceRepository.instance
					if( deviceRepository == null) {
						val database = SetLightDatabase.getDatabase()
							?: throw NullPointerException()
						DeviceRepository.injectInstance(DeviceRepository(database))
						deviceRepository = DeviceRepository.instance
					}
					val device = deviceRepository?.findDeviceByKey( device.key )
					device?.also {
						// Pointing the device at this bridge makes the later
						// it.bridge?.sendCommand go out through this same bridge.
						it.bridge = this@Bridge
						when (response.parameterId) {
							RdmConstants.RdmParameterId.DEVICE_LABEL -> {
								response.data?.let { value ->
									it.label = value.toString(Charsets.UTF_8)
                                    val entity = it.toEntity()
                                    // Each save gets its own executor. shutdown still lets the
                                    // already submitted task run to completion.
                                    val executorDeviceLabel = Executors.newSingleThreadExecutor()
                                    executorDeviceLabel.execute(SaveDeviceTask(entity))
                                    executorDeviceLabel.shutdown()
								}
							}
							RdmConstants.RdmParameterId.DMX_START_ADDRESS -> {
								response.data?.let { value ->
									val size = value.size
									println(size)
									// Reads the first two bytes as a big-endian signed short,
									// ByteBuffer's default order; for example, 0x01 0x00 gives
									// 256. Data shorter than two bytes makes sliceArray throw.
									val substring = value.sliceArray( 0 until 2 )
									val byteBuffer = ByteBuffer.wrap(substring)
									val startAddress = byteBuffer.short
									// This is the highest start that still fits the footprint
									// within slot 512. With a footprint of 8 the limit is 505,
									// covering slots 505 to 512.
									val maxStartAddress: Int = 513 - it.personality.footprint
									if( startAddress > maxStartAddress ) {
										Log.i("Device", "Device was changed to an invalid address: ${startAddress} with a personality footprint: ${it.personality.footprint}")
										Log.i("Device", "Requesting device set start address to: ${maxStartAddress}")
										// Over the limit, the received address is not stored; the
										// device is asked to move to the limit instead.
										it.setStartAddress(Integer(maxStartAddress).toShort(), true)
									}
									else {
										it.startAddress = startAddress
										val entity = device.toEntity()
										val executor = Executors.newSingleThreadExecutor()
										executor.execute(SaveDeviceTask(entity))
										executor.shutdown()
									}
								}
							}
							RdmConstants.RdmParameterId.DMX_PERSONALITY -> {
                                // A personality change triggers a GET of DEVICE_INFORMATION built
                                // with the device's UID. Its reply is handled by the
                                // DEVICE_INFORMATION branch below.
                                it.rdmUid?.let { rdmUid ->
                                    it.bridge?.sendCommand(ParcelableRdmMessage( RdmConstants.BROADCAST_UID, RdmUid(rdmUid), RdmConstants.RdmCommandClass.GET, RdmConstants.RdmParameterId.DEVICE_INFORMATION, null))
                                }
							}
							RdmConstants.RdmParameterId.DEVICE_INFORMATION -> {
								response.data?.let { value ->
									val deviceInfo = RdmDeviceInfo(value, ByteOrder.BIG_ENDIAN)
									// The personality byte is masked to an unsigned value, so 0xFF
									// matches id 255 rather than -1. If no personality of the
									// model matches, nothing is changed or saved.
									val personality = it.model.personalities.find {  it.id == (deviceInfo.currentPersonality.toInt() and 0xFF).toShort() }
									personality?.let {
										device.personality = it
										val maxStartAddress: Int = 513 - device.personality.footprint
										// The limit is checked against the new footprint. With a
										// footprint of 16 the limit is 497, so a reported start of
										// 500 leads to setStartAddress(497, false).
										if( deviceInfo.startAddress > maxStartAddress ) {
											Log.i("Device", "Device was changed to a personality with footprint: ${it.footprint} with an invalid address: ${device.startAddress}")
											Log.i("Device", "Requesting device set start address to: ${maxStartAddress}")
											device?.setStartAddress(Integer(maxStartAddress).toShort(), false)
										}
										else {
											device.startAddress = deviceInfo.startAddress.toShort()
										}
                                        // The save runs in both branches, so the new personality
                                        // is persisted even when the address was clamped.
                                        val entity = device.toEntity()
                                        val executor = Executors.newSingleThreadExecutor()
                                        executor.execute(SaveDeviceTask(entity))
                                        executor.shutdown()
                                    }
								}
							}
							else -> {}
						}
					}
				}
			}
        }
        // A device information reply is treated as coming from a new device when handled is null.
        // This covers an unknown source and also a matched device that the repository could not
        // find.
        if( handled == null && response.parameterId == RdmConstants.RdmParameterId.DEVICE_INFORMATION) {
            response.data?.let { value ->
                val deviceInfo = RdmDeviceInfo(value, ByteOrder.BIG_ENDIAN)
                Log.i("Bridge", deviceInfo.toString());
				val intent = Intent(BridgeServiceAction.bridgeServiceDidReceiveDeviceInfoForNewDevice.action)
				intent.putExtra(IntentKey.bridge.keyName, this@Bridge)
				intent.putExtra(IntentKey.rdmuid.keyName, response.source)
				intent.putExtra(IntentKey.info.keyName, deviceInfo)
				LocalBroadcastManager.getInstance(SetLightApplication.context).sendBroadcast(intent)
            }
        }
    }

    /**
     * Reads the fields in writeToParcel order. A null identifier or name in the parcel throws
     * through the not-null assertions.
     */
    companion object CREATOR : Parcelable.Creator<Bridge> {
        override fun createFromParcel(parcel: Parcel): Bridge {
            return Bridge(
                parcel.readLong(), parcel.createByteArray()!!, parcel.readString()!!, parcel.readInt().toShort(), parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Bridge?> {
            return arrayOfNulls(size)
        }
    }

}
