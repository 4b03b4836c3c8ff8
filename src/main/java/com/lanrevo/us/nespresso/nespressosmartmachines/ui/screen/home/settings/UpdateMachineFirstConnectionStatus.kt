package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

/**
 * Whether the machine's first connection to the cloud has been recorded; Idle until it has.
 */
sealed class UpdateMachineFirstConnectionStatus {
    data object Idle : UpdateMachineFirstConnectionStatus()
    data object Success : UpdateMachineFirstConnectionStatus()
}
