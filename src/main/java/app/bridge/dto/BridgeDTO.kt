/*
 * Carries a bridge's key, raw identifier bytes, name, type code and auto-connect flag. Equality
 * and hashing cover every field, and they compare the identifier by content rather than by array
 * identity.
 */
package app.bridge.dto

class BridgeDTO(
    @JvmField var key: Long,
    @JvmField var identifier: ByteArray,
    @JvmField var name: String,
    @JvmField var type: Short,
    @JvmField var autoConnect: Boolean
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BridgeDTO

        if (key != other.key) return false
        if (!identifier.contentEquals(other.identifier)) return false
        if (name != other.name) return false
        if (type != other.type) return false
        if (autoConnect != other.autoConnect) return false

        return true
    }

    /**
     * All fields are mutable, so changing one after the object is stored in a hash set or map
     * changes its hash. The Short type widens to Int when added.
     */
    override fun hashCode(): Int {
        var i = key.hashCode()
        i = 31 * i + identifier.contentHashCode()
        i = 31 * i + name.hashCode()
        i = 31 * i + type
        i = 31 * i + autoConnect.hashCode()
        return i
    }

    override fun toString(): String {
        return "BridgeDTO(key=$key, identifier=${identifier.contentToString()}, name=$name, type=$type, autoConnect=$autoConnect)"
    }
}

/** Kotlin callers also name it BridgeDto. */
typealias BridgeDto = BridgeDTO
