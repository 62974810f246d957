/*
 * Orders Fixture items by name, ignoring case; other items throw ClassCastException.
 */
package app.ui.handlers

import app.model.Fixture
import java.util.Locale

class NameComparator<T> : Comparator<T> {
    override fun compare(o: T, o1: T): Int {
        return (o as Fixture).name.uppercase(Locale.ROOT).compareTo(
            (o1 as Fixture).name.uppercase(Locale.ROOT)
        )
    }
}
