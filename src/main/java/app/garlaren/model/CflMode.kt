/*
 * Holds a mode's name, code and templates. toModel converts them into a Mode, mapping each
 * Template in order.
 */
package app.garlaren.model

import android.os.Parcel
import android.os.Parcelable
import app.model.Mode

class CflMode : Parcelable {
    @JvmField var name = ""
    @JvmField var code = ""
    @JvmField var devices = arrayOf<Template>()

    /**
     * Writes only the marker 1, never the name, code or templates. A parcel round trip therefore
     * yields a CflMode with an empty name, an empty code and no templates.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun toModel(): Mode {
        return Mode(
            name,
            code,
            devices
                .map { it.toModel() }
                .toTypedArray()
        )
    }

    companion object {
        @JvmField
        val CREATOR = CflModeCreator()
    }

    class CflModeCreator : Parcelable.Creator<CflMode?> {
        override fun createFromParcel(`in`: Parcel): CflMode? {
            val i = `in`.readInt()
            // A nonzero marker gives a fresh, empty CflMode, and 0 gives null.
            return if (i != 0) {
                CflMode()
            } else null
        }

        override fun newArray(size: Int): Array<CflMode?> {
            return arrayOfNulls(size)
        }
    }
}
