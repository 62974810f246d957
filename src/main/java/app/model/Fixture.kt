/*
 * Describes a fixture type by manufacturer and model ids, descriptive text fields and its list of
 * Modes, and can be moved either by Java serialization or as a Parcelable. equals, hashCode and
 * toString treat the modes array by content. The parcel format writes each optional id behind a
 * presence flag, and writes the modes as a count followed by each Mode.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class Fixture(
    @JvmField var manufacturerId: Short?,
    @JvmField val model: Short?,
    @JvmField var name: String,
    @JvmField val type: String,
    @JvmField val lamp: String,
    @JvmField val movement: String,
    @JvmField val beam: String,
    @JvmField val modes: Array<Mode>
) : Serializable, Parcelable {

    /**
     * Empty instance with null ids, empty strings and no modes.
     */
    constructor() : this(null, null, "", "", "", "", "", emptyArray<Mode>()) {

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Fixture

        if (manufacturerId != other.manufacturerId) return false
        if (model != other.model) return false
        if (name != other.name) return false
        if (type != other.type) return false
        if (lamp != other.lamp) return false
        if (movement != other.movement) return false
        if (beam != other.beam) return false
        // Arrays compare by identity by default, so contentEquals compares the modes element by
        // element through Mode.equals.
        if (!modes.contentEquals(other.modes)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = manufacturerId?.toInt() ?: 0
        result = 31 * result + (model?.toInt() ?: 0)
        result = 31 * result + name.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + lamp.hashCode()
        result = 31 * result + movement.hashCode()
        result = 31 * result + beam.hashCode()
        // contentHashCode keeps the hash consistent with the content-based equals above.
        result = 31 * result + modes.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "Fixture(manufacturerId=$manufacturerId, model=$model, name='$name', type='$type', lamp='$lamp', movement='$movement', beam='$beam', modes=${modes.contentToString()})"
    }

    //
    // Parcelable
    //

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each nullable id is preceded by a 1 or 0 flag so the reader knows whether an Int value
        // follows; the Short is widened to Int for writing and narrowed back when read.
        if (manufacturerId != null) {
            dest.writeInt(1)
            dest.writeInt(manufacturerId!!.toInt())
        } else {
            dest.writeInt(0)
        }
        if (model != null) {
            dest.writeInt(1)
            dest.writeInt(model.toInt())
        } else {
            dest.writeInt(0)
        }
        dest.writeString(name)
        dest.writeString(type)
        dest.writeString(lamp)
        dest.writeString(movement)
        dest.writeString(beam)
        // The count is written first so createFromParcel can size its array before reading each
        // Mode in the same order.
        dest.writeInt(modes.size)
        for (mode in modes) {
            mode.writeToParcel(dest, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Fixture> = object : Parcelable.Creator<Fixture> {
            override fun createFromParcel(source: Parcel): Fixture {
                val manufacturerId = if (source.readInt() != 0) {
                    source.readInt().toShort()
                } else {
                    null
                }
                val model = if (source.readInt() != 0) {
                    source.readInt().toShort()
                } else {
                    null
                }
                // The strings are read in the order they were written: name, type, lamp, movement,
                // then beam.
                return Fixture(
                    manufacturerId,
                    model,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    Array(source.readInt()) { Mode.CREATOR.createFromParcel(source) }
                )
            }

            override fun newArray(size: Int): Array<Fixture?> {
                return arrayOfNulls(size)
            }
        }
    }
}
