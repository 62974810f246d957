/*
 * Wraps the ByteArray hex extension as a function object for use as a transform.
 */
package app.base

// MARK: - Function objects

object BytesToHexFunction : Function1<ByteArray, String> {
    override fun invoke(p1: ByteArray): String {
        return p1.toHexString()
    }
}
