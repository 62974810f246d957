/*
 * Holds a fixture's ids, texts and modes, and converts them into a Fixture model. toModel converts
 * each CflMode through its own toModel, in order.
 */
package app.garlaren.model

import android.os.Parcel
import android.os.Parcelable
import app.model.Fixture

class CflFixture : Parcelable {

    @JvmField var manufacturerId: Short? = null
    @JvmField var modelId: Short? = null
    @JvmField var title = ""
    @JvmField var subtitle = ""
    @JvmField var note = ""
    @JvmField var code = ""
    @JvmField var label = ""
    @JvmField var devices = arrayOf<CflMode>()

    fun toModel(): Fixture {
        return Fixture(
            manufacturerId?.toShort(),
            modelId?.toShort(),
            title,
            subtitle,
            note,
            code,
            label,
            devices
                .map { it.toModel() }
                .toTypedArray()
        )
    }

    // ----- Parcelable -----

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the marker 1 is written. createFromParcel reads it back and returns a new CflFixture
     * with default fields, so field values do not survive a parcel round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    // ----- CREATOR -----

    companion object {
        @JvmField
        val CREATOR = CflFixtureCreator()
    }

    class CflFixtureCreator : Parcelable.Creator<CflFixture?> {
        override fun createFromParcel(`in`: Parcel): CflFixture? {
            val i = `in`.readInt()
            // A 0 marker yields null. Any nonzero value yields an empty fixture.
            return if (i != 0) {
                CflFixture()
            } else null
        }

        override fun newArray(size: Int): Array<CflFixture?> {
            return arrayOfNulls(size)
        }
    }
}
