/*
 * Holds a six-byte RDM UID, reading the first two bytes as a big-endian manufacturer ID and the
 * last four as a device ID, and passes it through Android Parcels as the raw bytes.
 */
package app.rdm

import android.os.Parcel
import android.os.Parcelable
import app.base.toBytes
import app.base.toHexString
import java.nio.ByteBuffer

// The class is RdmUid for Java callers; RDMUID names the same class.
typealias RDMUID = RdmUid

// 6-byte RDM UID: 2-byte manufacturer ID followed by a 4-byte device ID
class RdmUid (
    @JvmField val data: ByteArray
): Parcelable {
    constructor (
        manufacturer: Short,
        deviceId: Int
    ) : this(
        manufacturer.toBytes()
            .plus(deviceId.toBytes())
    ) {
        // These assignments run after both init blocks, so the fields keep the given arguments
        // rather than the values parsed from data.
        this.manufacturerId = manufacturer
        this.deviceId = deviceId
    }

    init {
        // Runs before the parsing block below, so an array of the wrong size fails here with
        // IllegalArgumentException instead of being sliced.
        require(data.size == 6)
    }

    @JvmField var manufacturerId: Short
    @JvmField var deviceId: Int

    init {
        // ByteBuffer defaults to big-endian, so bytes 01 02 give a manufacturerId of 0x0102.
        var buffer = ByteBuffer.wrap(data.sliceArray(0 until 2))
        manufacturerId = buffer.short
        buffer = ByteBuffer.wrap(data.sliceArray(2 until data.size))
        deviceId = buffer.int
    }

    fun format(): String {
        return "${data.sliceArray(0 until 2).toHexString()}:${data.sliceArray(2 until data.size).toHexString()}"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByteArray(data)
    }

    class RdmUidCreator : Parcelable.Creator<RDMUID> {
        override fun createFromParcel(source: Parcel): RDMUID {
            // The !! throws if the parcel holds a null array, and the primary constructor then
            // checks the size again.
            return RDMUID(source.createByteArray()!!)
        }

        override fun newArray(size: Int): Array<RDMUID?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RDMUID

        if (manufacturerId != other.manufacturerId) return false
        return deviceId == other.deviceId
    }

    override fun hashCode(): Int {
        return data.contentHashCode()
    }

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("RDMUID(data=")
        builder.append(data.contentToString())
        builder.append(")")

        return builder.toString()
    }

    companion object {
        @JvmField
        val CREATOR = RdmUidCreator()
    }
}
