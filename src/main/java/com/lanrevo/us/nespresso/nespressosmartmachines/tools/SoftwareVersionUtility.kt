/*
 * Orders dotted version strings by comparing them part by part and mapping the sign of the first
 * difference to a ComparisonResult.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.tools

object SoftwareVersionUtility {

    /**
     * Compares the two strings part by part, numerically where both parts are numbers.
     */
    fun String.compareVersion(other: String): ComparisonResult {
        val result = comparePartwise(this, other)
        return when {
            result > 0 -> ComparisonResult.ORDERED_DESCENDING
            result < 0 -> ComparisonResult.ORDERED_ASCENDING
            else -> ComparisonResult.ORDERED_SAME
        }
    }

    /**
     * Returns the first nonzero difference between matching parts, or 0 when every part is equal.
     */
    private fun comparePartwise(first: String, second: String): Int {
        val firstParts = first.split(".")
        val secondParts = second.split(".")
        for (i in 0 until maxOf(firstParts.size, secondParts.size)) {
            // A missing part counts as "0", so "1.2" and "1.2.0" compare as the same.
            val a = firstParts.getOrElse(i) { "0" }
            val b = secondParts.getOrElse(i) { "0" }
            val aNum = a.toLongOrNull()
            val bNum = b.toLongOrNull()
            // When both parts parse as numbers they compare numerically, so "10" is above "9";
            // otherwise they compare as strings, putting "1a" before "1b".
            val diff = if (aNum != null && bNum != null) aNum.compareTo(bNum) else a.compareTo(b)
            if (diff != 0) return diff
        }
        return 0
    }

    enum class ComparisonResult {
        ORDERED_ASCENDING, // 1 - 2
        ORDERED_SAME, // 1 - 1
        ORDERED_DESCENDING, // 2 - 1
    }
}
