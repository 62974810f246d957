/*
 * Holds a mutable template that names a model, a mode and an optional personality, along with its
 * list of Parameters. It can be stored through Java serialization or passed as a Parcel. Because
 * personality is nullable, writeToParcel puts a flag int before it, and Creator reads the value
 * only when that flag is nonzero. The parameters are written as a count followed by each
 * Parameter's own parcel data. Parameter.CREATOR then reads them back in the same order.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class Template constructor(
	var footprint: Short,
	var dcid: String,
	var position: Long,
	var templateName: String?,
	var manufacturer: String?,
	var modelName: String?,
	var modeName: String?,
	var personality: Short?,
	var note: String?,
	@JvmField var parameters: List<Parameter>
)  : Serializable, Parcelable {
	/**
	 * The no-argument form gives footprint 0, an empty dcid, position 0, null for every optional
	 * field and an empty parameter list.
	 */
	constructor() : this(0, "", 0, null, null, null, null, null, null, emptyList())

	companion object {
		@JvmField
		val CREATOR = Creator()
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(footprint.toInt())
		parcel.writeString(dcid)
		parcel.writeLong(position)
		parcel.writeString(templateName)
		parcel.writeString(manufacturer)
		parcel.writeString(modelName)
		parcel.writeString(modeName)
		// presence flag, then the value
		if(personality != null) {
			parcel.writeInt(1)
			// A personality of 5 is written as the ints 1 and 5.
			parcel.writeInt(personality!!.toInt())
		}else
			parcel.writeInt(0)
		parcel.writeString(note)
		// The size tells Creator how many Parameter records to read back.
		parcel.writeInt(parameters.size)
		for (params in parameters)
			params.writeToParcel(parcel, 0)
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as Template

		if (footprint != other.footprint) return false
		if (dcid != other.dcid) return false
		if (position != other.position) return false
		if (templateName != other.templateName) return false
		if (manufacturer != other.manufacturer) return false
		if (modelName != other.modelName) return false
		if (modeName != other.modeName) return false
		if (personality != other.personality) return false
		if (note != other.note) return false
		if (parameters != other.parameters) return false

		return true
	}

	override fun hashCode(): Int {
		var result = footprint.toInt()
		result = 31 * result + dcid.hashCode()
		result = 31 * result + position.hashCode()
		result = 31 * result + (templateName?.hashCode() ?: 0)
		result = 31 * result + (manufacturer?.hashCode() ?: 0)
		result = 31 * result + (modelName?.hashCode() ?: 0)
		result = 31 * result + (modeName?.hashCode() ?: 0)
		// A present personality contributes its numeric value and a null one contributes 0. A
		// personality of 0 and a null one therefore hash alike, although equals tells them apart.
		result = 31 * result + (personality?.toInt() ?: 0)
		result = 31 * result + (note?.hashCode() ?: 0)
		result = 31 * result + parameters.hashCode()
		return result
	}

	override fun toString(): String {
		return "Template(footprint=$footprint, dcid='$dcid', position=$position, templateName=$templateName, manufacturer=$manufacturer, modelName=$modelName, modeName=$modeName, personality=$personality, note=$note)"
	}

	class Creator : Parcelable.Creator<Template> {
		override fun createFromParcel(parcel: Parcel): Template {
			val footprint = parcel.readInt().toShort()
			val dcid = parcel.readString()!!
			val position = parcel.readLong()
			val templateName = parcel.readString()
			val manufacturer = parcel.readString()
			val modelName = parcel.readString()
			val modeName = parcel.readString()
			// The flag is read first, and the second int is consumed only when the flag is
			// nonzero. The ints 1 and 5 give 5, while a lone 0 gives null and leaves the next read
			// at note.
			val personality = (if(parcel.readInt() != 0) parcel.readInt().toShort() else null)
			val note = parcel.readString()
			val count = parcel.readInt()
			val parameters = ArrayList<Parameter>(count)
			for (i in 0 until count)
				// Each call reads one name string and one serialized range, in the order
				// Parameter.writeToParcel wrote them.
				parameters.add(Parameter.CREATOR.createFromParcel(parcel))
			return Template(footprint, dcid, position, templateName, manufacturer, modelName, modeName, personality, note, parameters)
		}

		override fun newArray(size: Int): Array<Template?> {
			return arrayOfNulls(size)
		}
	}
}
