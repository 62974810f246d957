/*
 * Wraps a Device with a selected flag and a nullable flagged marker, and defines equality over all
 * three, so two items match only when device, selected and flagged all agree.
 */
package app.adapter

import app.model.Device

/** Represents a Device and its corresponding selection state */
class DeviceItem(@JvmField var device: Device?, selected: Boolean?,
    @JvmField var flagged: Boolean?
) {
    @JvmField
    var selected = false

    init {
        // A null selected argument becomes false, so the field itself is never null.
        this.selected = selected ?: false
    }

    fun copy() = DeviceItem(
        device!!.copy(),
        selected,
        flagged
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as DeviceItem

        if (device != other.device) return false
        if (flagged != other.flagged) return false
        return selected == other.selected
    }

    override fun hashCode(): Int {
        var result = device!!.hashCode()
        result = 31 * result + (flagged?.hashCode() ?: 0)
        result = 31 * result + selected.hashCode()
        return result
    }
}
