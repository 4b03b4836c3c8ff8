/*
 * Names the tips an error dialog can list; each screen passes its own subset, as MachineWifiScreen
 * passes three.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.wifinetwork

/**
 * Tips listed on the connection error screens; each one has its text and icon in
 * MachineConnectingErrorDialog.
 */
enum class ConnectionErrorTips {
    NETWORK_SETTINGS_CHECK,
    ROUTER_RESET,
    TRY_AGAIN_LATER,
    UNPLUG,
    COFFEE_BUTTON_CHECK,
    DISTANCE_CHECK,
    MACHINE_CHECK
}
