/*
 * Holds a named fixture mode with notes and an ordered array of Templates, compared by content and
 * transferable by serialization or as a Parcelable.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class Mode(
    @JvmField val name: String,
    @JvmField val notes: String,
    @JvmField val templates: Array<Template>
) : Serializable, Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Mode

        if (name != other.name) return false
        if (notes != other.notes) return false
        // Templates are compared element by element, since arrays otherwise compare by reference.
        if (!templates.contentEquals(other.templates)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + notes.hashCode()
        result = 31 * result + templates.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "Mode(name='$name', notes='$notes', templates=${templates.contentToString()})"
    }

    //
    // Parcelable
    //

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(notes)
        // Templates are written as a count followed by each Template, the layout that
        // createFromParcel reads back into an array of that size.
        dest.writeInt(templates.size)
        for (template in templates) {
            template.writeToParcel(dest, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Mode> = object : Parcelable.Creator<Mode> {
            override fun createFromParcel(source: Parcel): Mode {
                return Mode(
                    source.readString()!!,
                    source.readString()!!,
                    Array(source.readInt()) { Template.CREATOR.createFromParcel(source) }
                )
            }

            override fun newArray(size: Int): Array<Mode?> {
                return arrayOfNulls(size)
            }
        }
    }
}
