/*
 * Carries a group's key, name and set of device ids. Equality compares all three fields, and the
 * device ids compare as sets.
 */
package app.bridge.dto

/**
 * Group as a data transfer object.
 */
class GroupDTO(key: Long, name: String, deviceIds: Set<Long>) {
    @JvmField var key: Long
    @JvmField var name: String
    @JvmField var deviceIds: Set<Long>

    init {
        this.key = key
        this.name = name
        this.deviceIds = deviceIds
    }

    override fun hashCode(): Int {
        // toInt keeps only the low 32 bits. Keys 1 and 4294967297 hash the same, but equals still
        // tells them apart.
        var i = key.toInt()
        i = 31 * i + name.hashCode()
        i = 31 * i + deviceIds.hashCode()
        return i
    }

    override fun equals(`object`: Any?): Boolean {
        if (this === `object`) return true
        if (javaClass != `object`?.javaClass) return false
        val that = `object` as GroupDTO?
        if (key != that!!.key) return false
        if (name != that!!.name) return false
        return if (deviceIds != that!!.deviceIds) false else true
    }

    override fun toString(): String {
        return "GroupDTO(key=" + key + ", name='" + name + "', deviceIds=" + deviceIds + ')'
    }
}
