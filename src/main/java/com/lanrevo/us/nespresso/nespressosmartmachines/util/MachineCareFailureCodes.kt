/*
 * Pairs two machine failure names with their numeric error codes, kept as strings.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

enum class MachineCareFailureCodes(val errorCode: String) {
    NO_MACHINE_CONNECTION("17509"),
    MACHINE_BUSY("17519");
}
