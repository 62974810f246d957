/*
 * Holds one model, with its manufacturer and the list of its personalities, and carries it across
 * an Android Parcel. writeToParcel writes the scalar fields in a fixed order, then a count, then
 * each Personality inline. Creator.createFromParcel reads the same sequence back and hands each
 * nested record to Personality.CREATOR. equals compares every field, including the personality
 * list.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

class Model(
	val key: Long/*model_key*/,
	val id: Int/*model_id*/,
	@JvmField val label: String,
	val manufacturerName: String,
	val manufacturer: Int,
	val personalities: List<Personality>
) : Parcelable {
	companion object {
		@JvmField
		val CREATOR = Creator()
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeLong(key)
		parcel.writeInt(id)
		parcel.writeString(label)
		parcel.writeString(manufacturerName)
		parcel.writeInt(manufacturer)
		// The count goes ahead of the elements so the Creator knows how many Personality records
		// follow. With two personalities the parcel holds a long, an int, two strings, an int, the
		// value 2, and then two Personality blocks.
		parcel.writeInt(personalities.size)
		for(pers in personalities)
			pers.writeToParcel(parcel, 0)
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as Model

		if (key != other.key) return false
		if (id != other.id) return false
		if (label != other.label) return false
		if (manufacturerName != other.manufacturerName) return false
		if (manufacturer != other.manufacturer) return false
		// List equality goes element by element through Personality.equals, so the same
		// personalities in a different order are not equal.
		if (personalities != other.personalities) return false

		return true
	}

	override fun hashCode(): Int {
		// id does not take part in the hash
		var result = key.toInt()
		result = 31 * result + key.hashCode()
		result = 31 * result + label.hashCode()
		result = 31 * result + manufacturerName.hashCode()
		result = 31 * result + manufacturer
		result = 31 * result + personalities.hashCode()
		return result
	}

	override fun toString(): String {
		return "Model(key=$key, id=$id, label='$label', manufacturerName='$manufacturerName', manufacturer=$manufacturer, personalities=$personalities)"
	}

	class Creator : Parcelable.Creator<Model> {
		override fun createFromParcel(parcel: Parcel): Model {
			val key = parcel.readLong()
			val id = parcel.readInt()
			// The `!!` throws if a null string is read. writeToParcel only ever writes the
			// non-null label and manufacturerName, so a round trip gets past it.
			val label = parcel.readString()!!
			val manufacturerName = parcel.readString()!!
			val manufacturer = parcel.readInt()
			val count = parcel.readInt()
			val personalities = ArrayList<Personality>(count)
			for (i in 0 until count)
				// Each call reads exactly the fields that Personality.writeToParcel wrote, which
				// leaves the parcel positioned at the next record.
				personalities.add(Personality.CREATOR.createFromParcel(parcel))
			return Model(key, id, label, manufacturerName, manufacturer, personalities)
		}

		override fun newArray(size: Int): Array<Model?> {
			return arrayOfNulls(size)
		}
	}
}
