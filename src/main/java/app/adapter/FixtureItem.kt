/*
 * Pairs a non-null Fixture with a mutable selected flag; equality needs both to match, and the
 * hash combines the fixture's hash with the flag, so changing selected changes the hash.
 */
package app.adapter

import app.model.Fixture

/** Represents a Fixture and its corresponding selection state */
class FixtureItem(@JvmField var fixture: Fixture,
    @JvmField var selected: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as FixtureItem

        if (fixture != other.fixture) return false
        return selected == other.selected
    }

    override fun hashCode(): Int {
        var result = fixture.hashCode()
        result = 31 * result + selected.hashCode()
        return result
    }
}
