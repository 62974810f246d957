package app.adapter

/**
 * An issue with a display label and the keys of the devices that have it.
 */
class IssueItem(@JvmField val displayLabel: String, @JvmField val deviceKeys: Set<Long>) {
    /**
     * The device keys are compared as a set, so their order does not affect equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as IssueItem

        // Both the label and the device keys must match for two issues to be equal.
        if (displayLabel != other.displayLabel) return false
        return deviceKeys == other.deviceKeys
    }

    override fun hashCode(): Int {
        var result = displayLabel.hashCode()
        result = 31 * result + deviceKeys.hashCode()
        return result
    }
}
