package app.garlaren.model

import java.util.Locale

/**
 * Comparator for sorting manufacturers by name with case insensitivity.
 *
 * @param T the compared object, expected to be a [CFLManufacturer].
 */
class CaseInsensitiveNameComparator<T : Any> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // Locale.ROOT keeps the upper-casing independent of the device language; a
        // non-CFLManufacturer argument throws ClassCastException.
        return (a as CFLManufacturer).name.toUpperCase(Locale.ROOT)
            .compareTo((b as CFLManufacturer).name.toUpperCase(Locale.ROOT))
    }
}
