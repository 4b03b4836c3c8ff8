/*
 * Lists the three water hardness check kinds: unplug, position and Bluetooth.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

enum class WaterHardnessCheckType {
    UNPLUG,
    POSITION,
    BLUETOOTH
}
