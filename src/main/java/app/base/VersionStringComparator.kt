package app.base

object VersionStringComparator: Comparator<String> {
    override fun compare(string1: String, string2: String): Int {
        // if both are the same length, use a normal comparator
        if (string1.length == string2.length) {
            return string1.compareTo(string2)
        }

        // else if they are not the same length, try to extract a version number
        else {

            // Get the digits of the first string as its version number
            val aVersion: String = string1.trim().foldRight("") { c, acc ->
                if (c.isDigit()) {
                    c + acc
                } else {
                    acc
                }
            }
            // The prefix is cut by the digit count, so it equals the non-digit text only when all
            // digits sit at the end, as in "v12" giving prefix "v".
            val aPrefix = string1.substring(0, string1.length - aVersion.length)

            val bVersion: String = string2.trim().foldRight("") { c, acc ->
                if (c.isDigit()) {
                    c + acc
                } else {
                    acc
                }
            }
            val bPrefix = string2.substring(0, string2.length - bVersion.length)

            // First compare prefixes
            val comparison = aPrefix.compareTo(bPrefix)
            if (comparison != 0) {
                return comparison
            }

            // Then compare version numbers
            return (aVersion.toIntOrNull() ?: -1).compareTo(bVersion.toIntOrNull() ?: -1)
        }
    }
}
