package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

/**
 * States of an update of the user's machine on the server.
 */
sealed class UpdateMachineStatus {
    data object Idle : UpdateMachineStatus()
    data object Loading : UpdateMachineStatus()
    data object Success : UpdateMachineStatus()
}
