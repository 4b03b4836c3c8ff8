package com.lanrevo.us.nespresso.nespressosmartmachines.tools

object SoftwareVersionUtility {

    /**
     * Compares the two strings directly with String ordering, not part by part.
     */
    fun String.compareVersion(other: String): ComparisonResult {
        return when {
            this > other -> ComparisonResult.ORDERED_DESCENDING
            this < other -> ComparisonResult.ORDERED_ASCENDING
            else -> ComparisonResult.ORDERED_SAME
        }
    }

    /**
     * The trailing comments show the pair order each result stands for, as receiver versus other.
     */
    enum class ComparisonResult {
        ORDERED_ASCENDING, // 1 - 2
        ORDERED_SAME, // 1 - 1
        ORDERED_DESCENDING, // 2 - 1
    }
}
