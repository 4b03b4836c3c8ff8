/*
 * Enumerates troubleshooting check items; HardResetError builds an ordered checklist of these
 * values for each of its error cases.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

enum class FailureCheckType {
    COFFEE_BUTTON_CHECK,
    NETWORK_CHECK,
    BLUETOOTH_CHECK,
    DISTANCE_CHECK,
    HEAD_CHECK,
    HEAD_CHECK_VMINI,
    WIFI_CHECK,
    TEXT_DISPLAY_BARISTA_CHECK,
    BARISTA_MACHINE_CHECK,
    PLUG_IN_MACHINE_CHECK,
    UNPLUG_PLUGIN_MACHINE_CHECK,
    WIFI_ON_CHECK,
    VMINI_COFFEE_BUTTON_CHECK,
    RESTART_APP,
    FIRMWARE_UPDATE,
}
