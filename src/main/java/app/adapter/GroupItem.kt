/*
 * Wraps a possibly null DeviceGroup with a selection flag, comparing and hashing on both.
 */
package app.adapter

import app.model.DeviceGroup

/** Represents a Device Group and its corresponding selection state */
class GroupItem(@JvmField var group: DeviceGroup?, selected: Boolean?) {
    @JvmField
    var selected = false

    init {
        // Null selection input is stored as false, so the field never holds null.
        this.selected = selected ?: false
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as GroupItem

        if (group != other.group) return false
        return selected == other.selected
    }

    override fun hashCode(): Int {
        // Hashing requires a non-null group.
        var result = group!!.hashCode()
        result = 31 * result + selected.hashCode()
        return result
    }
}
