/*
 * Defines four singleton states for removing a machine: idle, loading, success and error.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

sealed class RemoveMachineStatus {
    data object Idle : RemoveMachineStatus()
    data object Loading : RemoveMachineStatus()
    data object Success : RemoveMachineStatus()
    data object Error : RemoveMachineStatus()
}
