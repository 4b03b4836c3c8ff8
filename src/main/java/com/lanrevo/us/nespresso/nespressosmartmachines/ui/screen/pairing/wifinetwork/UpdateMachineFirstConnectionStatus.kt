/*
 * Holds only Idle and Success, with no error case; as data objects, each prints its own name and
 * equals only itself.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.wifinetwork

/**
 * Whether the first Wi-Fi connection of a machine already known to the server has been reported.
 */
sealed class UpdateMachineFirstConnectionStatus {
    data object Idle : UpdateMachineFirstConnectionStatus()
    data object Success : UpdateMachineFirstConnectionStatus()
}
