/*
 * Holds a firmware version of three short parts plus an optional build number, and lets it travel
 * in an Android Parcel and be sorted. Equality and hashing use only major, minor and patch, while
 * the comparator also looks at build, so two versions differing only in build are equal yet
 * compare unequal. Parcel writing and the creator must keep the same field order.
 */
package app.nfc.model

import android.os.Parcel
import android.os.Parcelable

class NfcFirmwareVersion @JvmOverloads constructor(
    val major: Short,
    val minor: Short,
    val patch: Short,
    val build: Int? = null,
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as NfcFirmwareVersion

        if (major != other.major) return false
        if (minor != other.minor) return false
        return patch == other.patch
    }

    override fun hashCode(): Int {
        var result = major.hashCode()
        result = 31 * result + minor.hashCode()
        result = 31 * result + patch.hashCode()
        return result
    }

    override fun toString(): String {
        return "NfcFirmwareVersion(major=$major, minor=$minor, patch=$patch, build=$build)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each short is widened to an int; the creator narrows it back.
        dest.writeInt(major.toInt())
        dest.writeInt(minor.toInt())
        dest.writeInt(patch.toInt())
        val buildValue = build
        // Build is written behind a presence flag: build 42 becomes ints 1, 42, while a null build
        // becomes a single 0.
        if (buildValue != null) {
            dest.writeInt(1)
            dest.writeInt(buildValue)
        } else {
            dest.writeInt(0)
        }
    }

    /** Orders nulls first, then by major, minor, patch and build (a missing build counts as -1). */
    object NfcFirmwareVersionComparator : Comparator<NfcFirmwareVersion?> {
        override fun compare(o1: NfcFirmwareVersion?, o2: NfcFirmwareVersion?): Int {
            return when {
                o1 != null && o2 == null -> 1
                o1 == null && o2 != null -> -1
                o1 == null && o2 == null -> 0
                else -> {
                    val left = o1!!
                    val right = o2!!
                    when {
                        left.major != right.major -> left.major.compareTo(right.major)
                        left.minor != right.minor -> left.minor.compareTo(right.minor)
                        left.patch != right.patch -> left.patch.compareTo(right.patch)
                        else -> (left.build ?: -1).compareTo(right.build ?: -1)
                    }
                }
            }
        }
    }

    class NfcFirmwareVersionCreator : Parcelable.Creator<NfcFirmwareVersion> {
        override fun createFromParcel(source: Parcel): NfcFirmwareVersion {
            val major = source.readInt().toShort()
            val minor = source.readInt().toShort()
            val patch = source.readInt().toShort()
            // Reads the presence flag first and only then the build value, matching writeToParcel.
            val build = if (source.readInt() != 0) source.readInt() else null
            return NfcFirmwareVersion(
                major = major,
                minor = minor,
                patch = patch,
                build = build
            )
        }

        override fun newArray(size: Int): Array<NfcFirmwareVersion?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val COMPARATOR: Comparator<NfcFirmwareVersion?> = NfcFirmwareVersionComparator
        /**
         * Android finds the Parcelable creator through this static CREATOR field.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<NfcFirmwareVersion> = NfcFirmwareVersionCreator()
    }
}
