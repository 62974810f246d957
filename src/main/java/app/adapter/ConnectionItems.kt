/*
 * Pairs a possibly null Bridge with a mutable selected flag, and equality and hashing both use the
 * bridge and the flag.
 */
package app.adapter

import app.model.Bridge

/** Represents a Bridge Connection and its corresponding selection state */
class ConnectionItem(@JvmField val connection: Bridge?, @JvmField var selected: Boolean) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as ConnectionItem

        if (connection != other.connection) return false
        return selected == other.selected
    }

    override fun hashCode(): Int {
        // Needs a non-null connection here, though equals accepts null ones.
        var result = connection!!.hashCode()
        result = 31 * result + selected.hashCode()
        return result
    }
}
