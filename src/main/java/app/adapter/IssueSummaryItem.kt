/*
 * Wraps one Device for an issue summary list; equality and hash come solely from that device, so
 * two wrappers of equal devices match.
 */
package app.adapter

import app.model.Device

/** An issue summary entry for a single device. */
class IssueSummaryItem(@JvmField val device: Device) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as IssueSummaryItem

        return device == other.device
    }

    override fun hashCode(): Int {
        return device.hashCode()
    }
}
