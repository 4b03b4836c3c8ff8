/*
 * Status values whose string form matches each constant's own name.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

enum class MachineCareSRFStatus(val status: String) {
    EXECUTING("EXECUTING"),
    SCHEDULED("SCHEDULED"),
    EXPIRED("EXPIRED"),
    CANCELLED("CANCELLED"),
    ERROR("ERROR"),
    OK("OK")
}
