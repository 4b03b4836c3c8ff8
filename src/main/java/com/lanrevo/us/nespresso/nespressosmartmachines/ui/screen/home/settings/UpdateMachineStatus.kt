/*
 * The three states a screen shows for a machine update request: none sent, in flight, or done.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

/**
 * States of a request that updates the user machine on the server (its name, its Wi-Fi details).
 */
sealed class UpdateMachineStatus {
    data object Idle : UpdateMachineStatus()
    data object Loading : UpdateMachineStatus()
    data object Success : UpdateMachineStatus()
}
