/*
 * Represents one addressed device that can be passed between Android components as a Parcelable
 * and kept in step with the physical unit over RDM. Each setter first updates its field. Only when
 * both a bridge and an RDM UID are present does it then send an RDM SET message through that
 * bridge. If sync is true, it persists a DeviceDTO snapshot from toEntity on a background executor
 * through DeviceRepository. findMatchingFixture maps the device onto an NfcDevice using the model
 * and mode tables held by NfcTagManager.
 */
package app.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.bridge.dto.DeviceDTO
import app.bridge.manager.DeviceRepository
import app.nfc.NfcTagManager
import app.nfc.model.NfcDevice
import app.rdm.ParcelableRdmMessage
import app.rdm.RdmConstants
import app.rdm.RdmConstants.RdmCommandClass
import app.rdm.RdmConstants.RdmParameterId
import app.rdm.RdmUid
import com.zenlabex.setlight.data.SetLightDatabase
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.Executors

class Device constructor (
    @JvmField var key: Long,
    @JvmField var label: String,
    @JvmField var startAddress: Short,
    @JvmField val model: Model,
    @JvmField var personality: Personality,
    @JvmField var bridge: Bridge?,
    @JvmField var rdmUid: ByteArray?
) : Parcelable {

    //
    // Parcelable
    //

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here is the wire format and must match the reads in CREATOR exactly;
     * startAddress goes out as an Int, and model, personality and bridge write their own parts
     * inline.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(key)
        dest.writeString(label)
        dest.writeInt(startAddress.toInt())
        model.writeToParcel(dest, 0)
        personality.writeToParcel(dest, 0)
        // Bridge is optional, so a 1 or 0 flag comes before it, telling the reader whether a
        // Bridge block follows.
        if (bridge != null) {
            dest.writeInt(1)
            bridge!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        // A null rdmUid is written as a null array, which createByteArray turns back into null.
        dest.writeByteArray(rdmUid)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Device> = object : Parcelable.Creator<Device> {
            override fun createFromParcel(source: Parcel): Device {
                return Device(
                    source.readLong(),
                    source.readString()!!,
                    source.readInt().toShort(),
                    Model.CREATOR.createFromParcel(source),
                    Personality.CREATOR.createFromParcel(source),
                    if (source.readInt() != 0) {
                        Bridge.CREATOR.createFromParcel(source)
                    } else {
                        null
                    },
                    source.createByteArray()
                )
            }

            override fun newArray(size: Int): Array<Device?> {
                return arrayOfNulls<Device>(size)
            }
        }
    }

    //
    // Setters (with sync)
    //

    fun copy(): Device {
        // Shallow copy: the new Device shares the same model, personality, bridge and rdmUid array
        // objects with this one.
        return Device(this.key, this.label, this.startAddress, this.model, this.personality, this.bridge, this.rdmUid)
    }

    fun identify(identify: Boolean) {
        // Without a bridge or an RDM UID there is nowhere to send the message, so the call does
        // nothing.
        if (bridge == null || rdmUid == null) {
            return
        }
        // The IDENTIFY_DEVICE payload is a single byte, 1 to turn identification on and 0 to turn
        // it off.
        val data = byteArrayOf(if (identify) 1 else 0)
        bridge!!.sendCommand(
            ParcelableRdmMessage(
                RdmConstants.BROADCAST_UID,
                RdmUid(rdmUid!!),
                RdmCommandClass.SET,
                RdmParameterId.IDENTIFY_DEVICE,
                data
            )
        )
    }

    fun setStartAddress(startAddress: Short, sync: Boolean) {
        this.startAddress = startAddress

        if (bridge != null && rdmUid != null) {
            // Encodes the address as two big-endian bytes; for example 513 (0x0201) becomes 0x02
            // followed by 0x01.
            val buffer = ByteBuffer.allocate(2)
            buffer.order(ByteOrder.BIG_ENDIAN)
            buffer.putShort(startAddress)

            bridge!!.sendCommand(
                ParcelableRdmMessage(
                    RdmConstants.BROADCAST_UID,
                    RdmUid(rdmUid!!),
                    RdmCommandClass.SET,
                    RdmParameterId.DMX_START_ADDRESS,
                    buffer.array()
                )
            )
        }

        if (sync) {
            // toEntity runs on the calling thread, so the saved DTO holds the values as of this
            // call; shutdown still lets the already queued task finish.
            Executors.newSingleThreadExecutor().apply { execute(DeviceStartAddressTask(toEntity())) }.shutdown()
        }
    }

    internal class DeviceStartAddressTask constructor (
            private val dto : DeviceDTO
    ) : Runnable {
        override fun run() {
            // Reuses the shared repository, or creates one from the database and stores it in
            // DeviceRepository.instance so later tasks reuse it; getDatabase must not return null
            // here.
            val deviceRepository = DeviceRepository.instance
                ?: DeviceRepository(SetLightDatabase.getDatabase()!!, null)
                    .also { DeviceRepository.instance = it }
            deviceRepository.saveDevice(dto)
        }
    }

    fun setLabel(label: String, sync: Boolean) {
        this.label = label

        if (bridge != null && rdmUid != null) {
            // Only the RDM payload is cut to the first 32 characters; for example, a 40-character
            // label sends characters 0 to 31, while this.label and the saved DTO keep the full
            // text.
            val labelTrim = if (label.length > 32) {
                label.substring(0, 32)
            } else {
                label
            }

            bridge!!.sendCommand(
                ParcelableRdmMessage(
                    RdmConstants.BROADCAST_UID,
                    RdmUid(rdmUid!!),
                    RdmCommandClass.SET,
                    RdmParameterId.DEVICE_LABEL,
                    labelTrim.toByteArray()
                )
            )
        }

        if (sync) {
            Executors.newSingleThreadExecutor().apply { execute(DeviceLabelTask(toEntity())) }.shutdown()
        }
    }

    internal class DeviceLabelTask (
        private val dto : DeviceDTO
    ) : Runnable {
        override fun run() {
            val deviceRepository = DeviceRepository.instance
                ?: DeviceRepository(SetLightDatabase.getDatabase()!!, null)
                    .also { DeviceRepository.instance = it }
            deviceRepository.saveDevice(dto)
        }
    }

    fun setPersonality(personality: Personality, sync: Boolean) {
        this.personality = personality

        // A personality with a negative id is not sent to the device, but the field is still
        // updated and, with sync, still saved.
        if (personality.id > -1 && bridge != null && rdmUid != null) {
            val buffer = ByteBuffer.allocate(1)
            buffer.order(ByteOrder.BIG_ENDIAN)
            buffer.put(personality.id.toByte())

            bridge!!.sendCommand(
                ParcelableRdmMessage(
                    RdmConstants.BROADCAST_UID,
                    RdmUid(rdmUid!!),
                    RdmCommandClass.SET,
                    RdmParameterId.DMX_PERSONALITY,
                    buffer.array()
                )
            )
        }

        if (sync) {
            Executors.newSingleThreadExecutor().execute(DevicePersonalityTask(toEntity()))
        }
    }

    internal class DevicePersonalityTask constructor (
        private val dto : DeviceDTO
    ) : Runnable {
        override fun run() {
            val deviceRepository = DeviceRepository.instance
                ?: DeviceRepository(SetLightDatabase.getDatabase()!!, null)
                    .also { DeviceRepository.instance = it }
            deviceRepository.saveDevice(dto)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Device

        if (key != other.key) return false
        if (label != other.label) return false
        if (startAddress != other.startAddress) return false
        if (model != other.model) return false
        if (personality != other.personality) return false
        if (bridge != other.bridge) return false
        // rdmUid is compared by reference
        if (rdmUid != other.rdmUid) return false

        return true
    }

    override fun hashCode(): Int {
        // key.toInt() keeps only the low 32 bits of the Long, so 0x100000005 and 5 hash alike;
        // rdmUid adds its identity hash, in line with the reference comparison in equals.
        var result = key.toInt()
        result = 31 * result + label.hashCode()
        result = 31 * result + startAddress
        result = 31 * result + model.hashCode()
        result = 31 * result + personality.hashCode()
        result = 31 * result + (bridge?.hashCode() ?: 0)
        result = 31 * result + (rdmUid?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Device(key=$key, label='$label', startAddress=$startAddress, model=$model, personality=$personality, bridge=$bridge, rdmUid=$rdmUid)"
    }

    fun toEntity() : DeviceDTO {
        // Stores related objects by their keys; a missing bridge becomes a null bridge key.
        return DeviceDTO(key, model.key, personality.key, bridge?.key, label, startAddress, rdmUid)
    }

    fun findMatchingFixture(context: Context): NfcDevice? {
        // Only models found in the supported table under the (manufacturer, id) pair can produce
        // an NfcDevice.
        if (!NfcTagManager.get(context).supportedModels.containsKey(Pair(this.model.manufacturer, this.model.id))) {
            return null
        }

        val options = NfcTagManager.get(context).genericModeOptions
        // Picks the first generic mode option whose value ends with the personality id as a byte;
        // if none does, there is no fixture to return.
        val option = options.firstOrNull { pair -> pair.value.last() == personality.id.toByte() }
        if (option == null) {
            return null
        }

        // Builds the NfcDevice from this device's label, start address and model identity, the
        // matched option and the full option set, and passes null for every other argument.
        return NfcDevice(null, this.label,
            option,
            NfcTagManager.get(context).genericModeOptions,
            this.startAddress.toInt(), null, null,
            null, null, null,
            null, null, null,
            null, null, null,
            this.model.manufacturer,
            this.model.id)
    }
}
