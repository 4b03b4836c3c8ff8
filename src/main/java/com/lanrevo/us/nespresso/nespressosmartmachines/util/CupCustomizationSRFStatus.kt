/*
 * Cup customization statuses whose status strings equal their constant names.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

enum class CupCustomizationSRFStatus(val status: String) {
    EXECUTING("EXECUTING"),
    SCHEDULED("SCHEDULED"),
    EXPIRED("EXPIRED"),
    CANCELLED("CANCELLED"),
    ERROR("ERROR"),
    OK("OK")
}
