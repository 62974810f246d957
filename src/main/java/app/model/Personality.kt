/*
 * Describes one personality of a model. It is linked to its model through modelKey and written
 * inline inside the Model's parcel data. The Short fields id and footprint are widened to Int for
 * the parcel and narrowed back in Creator. Because Model.Creator reads these records one after
 * another, the read order in createFromParcel has to match writeToParcel field for field.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

class Personality(
	val key: Long/*personality_key*/,
	val id: Short/*personality_id*/,
	val modelKey: Long/*model_key*/,
	var dcid: String,
	@JvmField var label: String,
	@JvmField var footprint: Short
) : Parcelable {
	companion object {
		@JvmField
		val CREATOR = Creator()
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeLong(key)
		// Parcel has no method for shorts, so the value goes out as an int. The Creator's toShort
		// restores it exactly, because the value began as a Short.
		parcel.writeInt(id.toInt())
		parcel.writeLong(modelKey)
		parcel.writeString(dcid)
		parcel.writeString(label)
		parcel.writeInt(footprint.toInt())
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as Personality

		if (key != other.key) return false
		if (id != other.id) return false
		if (modelKey != other.modelKey) return false
		if (dcid != other.dcid) return false
		if (label != other.label) return false
		if (footprint != other.footprint) return false

		return true
	}

	override fun hashCode(): Int {
		// toInt keeps only the low 32 bits of key, so keys that differ only in their upper bits
		// hash the same. modelKey is handled the same way below.
		var result = key.toInt()
		// Adding a Short to an Int promotes it to Int. For example, id 3 with result 10 gives 313.
		result = 31 * result + id
		result = 31 * result + modelKey.toInt()
		result = 31 * result + dcid.hashCode()
		result = 31 * result + label.hashCode()
		result = 31 * result + footprint
		return result
	}

	override fun toString(): String {
		return "Personality(key=$key, id=$id, modelKey=$modelKey, dcid='$dcid', label='$label', footprint=$footprint)"
	}

	class Creator : Parcelable.Creator<Personality> {
		override fun createFromParcel(parcel: Parcel): Personality {
			val key = parcel.readLong()
			val id = parcel.readInt().toShort()
			val modelKey = parcel.readLong()
			val dcid = parcel.readString()!!
			val label = parcel.readString()!!
			// The int is narrowed back to the Short that writeToParcel widened.
			val footprint = parcel.readInt().toShort()
			return Personality(key, id, modelKey, dcid, label, footprint)
		}

		override fun newArray(size: Int): Array<Personality?> {
			return arrayOfNulls(size)
		}
	}
}
