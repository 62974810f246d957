/*
 * Pairs an optional name with an optional integer range. It can travel by Parcel, or by Java
 * serialization when it sits inside a serialized Template. The range goes into the parcel as one
 * Serializable object and comes back through an unchecked cast.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class Parameter(
	@JvmField val name: String?,
	@JvmField val range:  Pair<Int, Int>?
) : Parcelable, Serializable {
	companion object {
		@JvmField
		val CREATOR = Creator()
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(name)
		// The Pair is written through Java serialization, and a null range reads back as null.
		parcel.writeSerializable(range)
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as Parameter

		if (name != other.name) return false
		if (range != other.range) return false

		return true
	}

	override fun hashCode(): Int {
		// A null name or range adds 0 to the hash, which agrees with equals treating two nulls as
		// equal.
		var result = name?.hashCode() ?: 0
		result = 31 * result + (range?.hashCode() ?: 0)
		return result
	}

	class Creator : Parcelable.Creator<Parameter> {
		override fun createFromParcel(parcel: Parcel): Parameter {
			val name = parcel.readString()
			// The cast is unchecked, so nothing verifies at runtime that the pair holds Ints.
			@Suppress("UNCHECKED_CAST")
			val range = parcel.readSerializable() as Pair<Int, Int>?
			return Parameter(name, range)
		}

		override fun newArray(size: Int): Array<Parameter?> {
			return arrayOfNulls(size)
		}
	}
}
