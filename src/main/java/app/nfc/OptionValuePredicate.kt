/*
 * Tests whether an NfcPropertyOption's value bytes, converted to an int, equal the converted bytes
 * of the target NfcPayload given at construction, with kind choosing the branch.
 */
package app.nfc

import app.base.bytesToInt
import app.nfc.model.NfcPayload
import app.nfc.model.NfcPropertyOption
import java.util.function.Predicate

/** Matches an option whose bytes, read as an int, equal those of the target payload. */
class OptionValuePredicate<T>(
    val kind: Int,
    val target: Any
) : Predicate<Any?> {

    override fun test(arg: Any?): Boolean {
        return when (kind) {

            // Kinds 0, 1 and 3 share this branch; kind 2 below does the same comparison, and any
            // other kind throws.
            0, 1, 3 -> {
                val option = arg as NfcPropertyOption
                // Values are copied before conversion.
                val optionInt = option.value.copyOf().bytesToInt()

                val payload = target as NfcPayload
                val payloadInt = payload.value.copyOf().bytesToInt()

                optionInt == payloadInt
            }

            2 -> {
                val payload = arg as NfcPropertyOption
                val payloadInt = payload.value.copyOf().bytesToInt()

                val payloadArg = target as NfcPayload
                val payloadArgInt = payloadArg.value.copyOf().bytesToInt()

                payloadInt == payloadArgInt
            }

            else -> throw NullPointerException()
        }
    }
}
