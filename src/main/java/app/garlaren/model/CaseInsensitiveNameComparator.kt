package app.garlaren.model

import java.util.Locale

/**
 * Comparator for sorting manufacturers by name with case insensitivity.
 *
 * @param T the compared object, expected to be a [Manufacturer].
 */
class CaseInsensitiveNameComparator<T : Any> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // Locale.ROOT keeps the upper-casing independent of the device language; a
        // non-Manufacturer argument throws ClassCastException.
        return (a as Manufacturer).name.uppercase(Locale.ROOT)
            .compareTo((b as Manufacturer).name.uppercase(Locale.ROOT))
    }
}
