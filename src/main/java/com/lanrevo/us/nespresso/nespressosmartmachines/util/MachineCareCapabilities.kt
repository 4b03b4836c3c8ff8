/*
 * Machine capabilities, each paired with a camelCase tag; the tag is nullable, but all six are
 * set.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

enum class MachineCareCapabilities(val tag: String?) {
    BLUETOOTH_CONNECTIVITY("bluetoothConnectivity"),
    RECIPES("recipes"),
    HELP_ME("helpMe"),
    MAINTENANCE("maintenance"),
    DESCALING("descaling"),
    MACHINE_SETTINGS("machineSettings")
}
