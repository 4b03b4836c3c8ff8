/*
 * Strength levels from LOW to VERY_HIGH, plus UNKNOWN.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

enum class STRENGTH {
    LOW, MEDIUM, HIGH, VERY_HIGH, UNKNOWN
}
